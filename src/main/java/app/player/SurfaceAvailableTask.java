package app.player;

import android.view.Surface;

/**
 * Runnable that hands its stored surface to the callback's onSurfaceAvailable; its run body
 * matches that of SurfaceAttachTask.
 */
public class SurfaceAvailableTask implements Runnable {

    public final VideoSurfaceHolder.SurfaceCallback callback;
    public final Surface surface;

    public SurfaceAvailableTask(VideoSurfaceHolder videoSurfaceHolder, VideoSurfaceHolder.SurfaceCallback callback, Surface surface) {
        this.callback = callback;
        this.surface = surface;
    }

    @Override
    public void run() {
        callback.onSurfaceAvailable(surface);
    }
}
