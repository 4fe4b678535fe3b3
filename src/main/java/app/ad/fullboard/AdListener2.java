package app.ad.fullboard;

/**
 * The app's listener of a full-board (interstitial video) ad.
 */
public interface AdListener2 {
    void onShown(FullBoardAd ad);

    void onClosed(FullBoardAd ad);

    void onAdClicked(FullBoardAd ad);

    void onInformationClicked(FullBoardAd ad);

    void onFailedToPlay(FullBoardAd ad);
}
