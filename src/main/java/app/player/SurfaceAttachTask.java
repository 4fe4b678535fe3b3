/*
 * Runnable that delivers its stored surface to a VideoSurfaceHolder callback through
 * onSurfaceAvailable when it runs on the handler it was posted to.
 */
package app.player;

import android.view.Surface;

public class SurfaceAttachTask implements Runnable {
    public final VideoSurfaceHolder.SurfaceCallback callback;
    public final Surface surface;

    public SurfaceAttachTask(VideoSurfaceHolder videoSurfaceHolder, VideoSurfaceHolder.SurfaceCallback callback, Surface surface) {
        super();
        this.callback = callback;
        this.surface = surface;
    }

    @Override
    public void run() {
        callback.onSurfaceAvailable(surface);
    }
}
