/*
 * Receives the event codes that the full-board screens send through a ResultReceiver, turns each
 * code back into a VideoEvent and forwards it to the listeners of the FullBoardAd it was built
 * for. Android runs onReceiveResult on the given Handler's thread when a Handler is supplied.
 * Besides notifying listeners, the CLOSE and FAILED_PLAY cases clear the ad's showing flag, and
 * CLOSE also drops its ad, so these two cases end a showing.
 */
package app.ad.fullboard;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import ad.cache.SdkUtils;

import app.ads.model.BaseAd;
import app.interstitial.video.InterstitialVideoScreen;

/**
 * 全画面広告イベント受け取りクラス.
 */
public class AdEventReceiver extends ResultReceiver {

    public final FullBoardAd ad;

    public AdEventReceiver(final FullBoardAd ad, final Handler handler) {
        super(handler);
        this.ad = ad;
    }

    @Override
    public void onReceiveResult(final int resultCode, final Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // The code must map to a VideoEvent, because switching on a null enum throws
        // NullPointerException. Senders pass ordinal(), as AdClickListener does for CLICK_AD with
        // a null bundle, which is fine because that case reads no data.
        final InterstitialVideoScreen.VideoEvent event = InterstitialVideoScreen.events.get(resultCode);
        SdkUtils.logDebug("resultCode: " + event);
        switch (event) {
            case SHOWN:
                final AdListener2 adListener2 = this.ad.listener;
                if (adListener2 != null) {
                    adListener2.onShown(this.ad);
                }
                break;
            case START:
                // A start listener, when set, takes the START event instead of the general
                // listener. A general listener that is neither VideoAdListener nor
                // PlayableAdListener gets no start callback.
                final VideoStartListener target = this.ad.getStartListener();
                if (target != null) {
                    target.onStarted(this.ad);
                } else {
                    final AdListener2 adListener = this.ad.listener;
                    if (adListener != null) {
                        if (adListener instanceof VideoAdListener) {
                            ((VideoAdListener) adListener).onStarted(this.ad);
                        } else if (adListener instanceof PlayableAdListener) {
                            ((PlayableAdListener) adListener).onStarted(this.ad);
                        }
                    }
                }
                break;
            case STOP:
                // STOP needs a non-null bundle; if the key is absent, getBoolean reads false.
                this.ad.onStopped(resultData.getBoolean("videoIsCompletion"));
                break;
            case REWARDED:
                final BaseAd baseAd = resultData.getParcelable("nend2Ad");
                this.ad.onRewarded(baseAd);
                break;
            case CLOSE:
                // The state is reset before onClosed, so the listener already sees the ad as not
                // showing.
                this.ad.setAd((BaseAd) null);
                this.ad.showing = false;
                final AdListener2 adListener2Close = this.ad.listener;
                if (adListener2Close != null) {
                    adListener2Close.onClosed(this.ad);
                }
                break;
            case CLICK_AD:
                final AdListener2 adListener2Click = this.ad.listener;
                if (adListener2Click != null) {
                    adListener2Click.onAdClicked(this.ad);
                }
                break;
            case CLICK_INFO:
                final AdListener2 adListener2Info = this.ad.listener;
                if (adListener2Info != null) {
                    adListener2Info.onInformationClicked(this.ad);
                }
                break;
            case FAILED_PLAY:
                this.ad.showing = false;
                final AdListener2 adListener2Play = this.ad.listener;
                if (adListener2Play != null) {
                    adListener2Play.onFailedToPlay(this.ad);
                }
                break;
            default:
                break;
        }
    }
}
