package app.ad.fullboard;

/**
 * Told when the video of a full-board ad starts.
 */
public interface VideoStartListener {
    void onStarted(FullBoardAd ad);
}
