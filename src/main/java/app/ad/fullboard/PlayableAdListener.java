package app.ad.fullboard;

/**
 * A listener of a playable ad: also told when it starts.
 */
public interface PlayableAdListener extends AdListener2 {
    void onStarted(FullBoardAd ad);
}
