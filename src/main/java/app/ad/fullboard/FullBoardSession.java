package app.ad.fullboard;

import android.graphics.Bitmap;

/**
 * One showing of a full-board ad: its data, images and the listener that carries its events.
 */
public class FullBoardSession {

    /**
     * Carries the events of a showing.
     */
    public interface Listener {
    }

    public final F ad;
    public final Bitmap image;
    public final Bitmap logo;
    public Listener listener;

    public FullBoardSession(F ad, Bitmap image, Bitmap logo, Listener listener) {
        this.ad = ad;
        this.image = image;
        this.logo = logo;
        this.listener = listener;
    }
}
