package app.ad.fullboard;

import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import app.ads.model.BaseAd;

/**
 * A full-board (interstitial video) ad as its screen reports to it: the screen sends its events to
 * resultReceiver, which calls the app's listener on the main thread.
 */
public class FullBoardAd {

    public AdListener2 listener;
    public VideoStartListener startListener;
    public BaseAd ad;
    public boolean showing;
    public final ResultReceiver resultReceiver = new AdEventReceiver(this, new Handler(Looper.getMainLooper()));

    public VideoStartListener getStartListener() {
        return startListener;
    }

    public void setAd(BaseAd ad) {
        this.ad = ad;
    }

    /**
     * The video stopped; completed tells whether it played to its end.
     */
    public void onStopped(boolean completed) {
        if (listener instanceof VideoAdListener) {
            VideoAdListener videoListener = (VideoAdListener) listener;
            videoListener.onStopped(this);
            if (completed) {
                videoListener.onCompleted(this);
            }
        }
    }

    public void onRewarded(BaseAd reward) {
        if (listener instanceof VideoAdListener) {
            ((VideoAdListener) listener).onRewarded(this, reward);
        }
    }
}
