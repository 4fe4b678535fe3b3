package app.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;
import android.view.TextureView;

import app.ad.AdLogger;
import ad.core.AdError2;
import ad.core.AdErrorCode;
import app.util.Result;

/**
 * A {@link android.view.TextureView} holder implementation.
 *
 * The implementation provides a thread-safe way for surface callbacks provided to
 * {@link #setCallback(SurfaceCallback, android.os.Handler)} to be called.
 *
 * The client invokes {@link #attachSurface()} to get the surface provided to the registered
 * callback.
 */
public class VideoSurfaceHolder implements TextureView.SurfaceTextureListener {

    /**
     * Surface lifecycle callback.
     */
    public interface SurfaceCallback {

        /**
         * Called when the surface is available.
         */
        void onSurfaceAvailable(Surface surface);

        /**
         * Called when the surface will no longer be available.
         */
        void onSurfaceDetached();
    }

    /**
     * The identity hash keeps log tags distinct when several holders exist at once.
     */
    public final String tag = VideoSurfaceHolder.class.getName() +
        System.identityHashCode(VideoSurfaceHolder.this);
    /**
     * Guards callback, handler, surface, surfaceTexture and pendingSurface. Callbacks are always
     * posted after the lock is left.
     */
    public final Object lock = new Object();
    public final AdLogger logger;
    public final TextureView textureView;

    public SurfaceCallback callback;
    public Handler handler;
    public Surface surface;
    public SurfaceTexture surfaceTexture;
    /**
     * True when attachSurface ran before a texture existed, so the next available texture notifies
     * the callback.
     */
    public boolean pendingSurface = false;

    public VideoSurfaceHolder(Context context, AdLogger logger) {
        this.logger = logger;
        this.textureView = new TextureView(context);
        this.textureView.setSurfaceTextureListener(this);
    }

    /**
     * Captures the current displayed frame.
     */
    public Result<Bitmap> captureFrame() {
        final Bitmap bitmap;
        try {
            // RGB_565 uses two bytes per pixel; for example, 1920x1080 needs about 4 MB. Zero
            // width or height throws and is reported as another exception.
            Bitmap input = Bitmap.createBitmap(textureView.getWidth(),
                textureView.getHeight(),
                Bitmap.Config.RGB_565);
            bitmap = textureView.getBitmap(input);
        } catch (final OutOfMemoryError e) {
            return Result.ofError(new AdError2(
                AdErrorCode.RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_OUT_OF_MEMORY,
                null, e));
        } catch (Exception e) {
            return Result.ofError(new AdError2(
                AdErrorCode.RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_OTHER_EXCEPTION,
                null, e));
        }
        // A null copy means there was no frame to read.
        if (bitmap == null) {
            return Result.ofError(new AdError2(
                AdErrorCode.RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_SURFACE_UNAVAILABLE));
        }
        return Result.ofValue(bitmap);
    }

    /**
     * Sets the optional callback to receive surface availability updates. The given callback will be
     * invoked on the target handler.
     *
     * The callback or handler may be null to clear.
     */
    public void setCallback(SurfaceCallback callback, Handler handler) {
        synchronized (lock) {
            // Replacing the callback drops any pending attach request, so the new owner must call
            // attachSurface again.
            pendingSurface = false;
            this.callback = callback;
            this.handler = handler;
        }
    }

    /**
     * Detaches the attached surface. The registered callbacks will not be called if callback or
     * handler is null; the surface is then released directly.
     */
    public void detachSurface() {
        final Surface prevSurface;
        final SurfaceCallback callback;
        final Handler handler;
        // The surface is taken and cleared under the lock so it is handed off once. The post
        // happens outside the lock.
        synchronized (lock) {
            if (surface == null) {
                return;
            }
            prevSurface = surface;
            surface = null;
            callback = this.callback;
            handler = this.handler;
        }
        // Without both a callback and a handler no task would release the surface, so it is
        // released here.
        if (callback != null && handler != null) {
            handler.post(new SurfaceDetachTask(this, callback, prevSurface));
        } else {
            prevSurface.release();
        }
    }

    /**
     * Attaches a new surface and notifies the callback. If the surface texture is not available
     * yet, the callback is notified from
     * {@link #onSurfaceTextureAvailable(SurfaceTexture, int, int)}.
     */
    public void attachSurface() {
        final Surface surface;
        final SurfaceCallback callback;
        final Handler handler;
        synchronized (lock) {
            // An existing surface is sent to the callback again unchanged.
            if (this.surface != null) {
                pendingSurface = false;
            } else if (surfaceTexture == null) {
                // With no texture yet, the request is remembered and onSurfaceTextureAvailable
                // delivers it.
                pendingSurface = true;
                return;
            } else {
                pendingSurface = false;
                this.surface = new Surface(surfaceTexture);
            }
            surface = this.surface;
            callback = this.callback;
            handler = this.handler;
        }
        // With no callback or handler, the surface stays attached but nobody is told.
        if (callback != null && handler != null) {
            handler.post(new SurfaceAttachTask(this, callback, surface));
        }
    }

    //region TextureView.SurfaceTextureListener implementation
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Everything is caught and logged so a failure never propagates into the TextureView.
        try {
            logger.logDebug(tag, "onSurfaceTextureAvailable");
            final Surface surface;
            final boolean needToNotify;
            final SurfaceCallback callback;
            final Handler handler;
            synchronized (lock) {
                this.surfaceTexture = surfaceTexture;
                // The surface is created even without a pending request, so a later attachSurface
                // finds it ready.
                this.surface = new Surface(this.surfaceTexture);
                surface = this.surface;
                needToNotify = pendingSurface;
                this.pendingSurface = false;
                callback = this.callback;
                handler = this.handler;
            }
            // Notifies only for a pending request. Otherwise the next attachSurface delivers the
            // surface.
            if (callback != null && handler != null && needToNotify) {
                handler.post(new SurfaceAvailableTask(this, callback, surface));
            }
        } catch (Throwable e) {
            logger.logException(e);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        try {
            logger.logDebug(tag, "onSurfaceTextureDestroyed");
            final Surface surface;
            final SurfaceCallback callback;
            final Handler handler;
            synchronized (lock) {
                // A texture other than the held one is ignored. Returning true lets the view
                // release it.
                if (this.surfaceTexture != surfaceTexture) {
                    return true;
                }
                this.surfaceTexture = null;
                // The texture was held but no surface was made, so there is nothing to notify and
                // the view may release it.
                if (this.surface == null) {
                    return true;
                }
                surface = this.surface;
                this.surface = null;
                callback = this.callback;
                handler = this.handler;
            }
            // Returning false keeps the texture alive until the posted task has detached the
            // callback and released it.
            if (callback != null && handler != null) {
                handler.post(new SurfaceTextureDestroyTask(this, callback, surface, surfaceTexture));
                return false;
            }
            // Without a callback pair the view releases the texture itself.
            return true;
        } catch (Throwable e) {
            // On failure the view is left to release the texture.
            logger.logException(e);
            return true;
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        logger.logDebug(tag, "onSurfaceTextureSizeChanged");
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // No-op.
    }
    //endregion
}
