/*
 * Runnable that tells the callback the surface is detached, then releases the surface and
 * afterwards the SurfaceTexture it was made from.
 */
package app.player;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public class SurfaceTextureDestroyTask implements Runnable {
    public final VideoSurfaceHolder.SurfaceCallback callback;
    public final Surface surface;
    public final SurfaceTexture surfaceTexture;

    public SurfaceTextureDestroyTask(VideoSurfaceHolder videoSurfaceHolder, VideoSurfaceHolder.SurfaceCallback callback, Surface surface, SurfaceTexture surfaceTexture) {
        super();
        this.callback = callback;
        this.surface = surface;
        this.surfaceTexture = surfaceTexture;
    }

    @Override
    public void run() {
        // Both releases wait until onSurfaceDetached returns, and the texture goes last, after the
        // surface built on it.
        callback.onSurfaceDetached();
        surface.release();
        surfaceTexture.release();
    }
}
