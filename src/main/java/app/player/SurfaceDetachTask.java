/*
 * Runnable that tells the callback the surface is detached and only then releases that surface, so
 * the callback hears of it before the release.
 */
package app.player;

import android.view.Surface;

public class SurfaceDetachTask implements Runnable {
    public final VideoSurfaceHolder.SurfaceCallback callback;
    public final Surface surface;

    public SurfaceDetachTask(VideoSurfaceHolder videoSurfaceHolder, VideoSurfaceHolder.SurfaceCallback callback, Surface surface) {
        super();
        this.callback = callback;
        this.surface = surface;
    }

    @Override
    public void run() {
        callback.onSurfaceDetached();
        surface.release();
    }
}
