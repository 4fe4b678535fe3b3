package app.ad.fullboard;

import app.ads.model.BaseAd;

/**
 * A listener of a video ad: also told when the video starts, stops, completes and rewards.
 */
public interface VideoAdListener extends AdListener2 {
    void onStarted(FullBoardAd ad);

    void onStopped(FullBoardAd ad);

    void onCompleted(FullBoardAd ad);

    void onRewarded(FullBoardAd ad, BaseAd reward);
}
