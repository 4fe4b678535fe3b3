/*
 * Shows a still-image creative inside the base ad view. Playback queries return fixed zero or
 * false values, and the sound, release, resume, play and stop calls do nothing. pause requests the
 * image from the loader's cache with an ImageLoadCallback, which adds an ImageView to the
 * container on success or reports the error. refresh reports the current visible fraction together
 * with a wall-clock timestamp.
 */
package app.ad;

import android.content.Context;
import android.widget.ImageView;

import app.ad.sdk.core.cache.CreativeFactory;
import app.cache.request.Loader;

public class ImageAdView extends BaseAdView2 {
    /**
     * Must be an AdController, since refresh and the load callback both cast it.
     */
    public final Listener pageCallback;
    public ImageView imageView;
    public final CreativeFactory creative;
    public CreativeFactory.Callback listener;

    @Override
    public void setVolumeLevel(int i) {
    }

    @Override
    public void setSoundEnabled(boolean z) {
    }

    public ImageAdView(Context context, Loader loader, Listener page) {
        super(context, loader);
        this.pageCallback = page;
        this.creative = loader.cache;
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getVolume() {
        return 0;
    }

    @Override
    public boolean isEnded() {
        return false;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void refresh() {
        double visibleFraction = getVisibleFraction();
        Listener callback = this.pageCallback;
        long currentTimeMillis = System.currentTimeMillis();
        ((AdController) callback).updateViewability(currentTimeMillis, visibleFraction);
    }

    @Override
    public void pause() {
        // The callback is created on the first call and reused by later calls, and each call
        // starts a new load.
        if (listener == null) {
            listener = new ImageLoadCallback(this);
        }
        // Load the image and report the result to the callback
        this.creative.load(adSession.config.image, listener);
    }

    @Override
    public void release() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void play() {
    }

    @Override
    public void stop() {
    }
}
