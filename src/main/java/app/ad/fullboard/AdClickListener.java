/*
 * Handles a tap on the ad area of a full-board view: it opens the ad's URL, then finds the showing
 * ad and sends the CLICK_AD code through its result receiver, where AdEventReceiver turns it into
 * onAdClicked.
 */
package app.ad.fullboard;

import android.view.View;

import ad.cache.SdkUtils;

import app.fullboard.FullBoardListener;
import app.interstitial.video.InterstitialVideoScreen;

import net.nend.android.NendAdFullBoardView;
import net.nend.android.internal.ui.activities.fullboard.NendAdFullBoardActivity;

/**
 * 広告部分クリック時リスナ.
 */
public class AdClickListener implements View.OnClickListener {

    public final NendAdFullBoardView view;

    public AdClickListener(final NendAdFullBoardView view) {
        this.view = view;
    }

    @Override
    public void onClick(final View view) {
        // The clicked view only supplies the Context; the URL is field c of what
        // NendAdFullBoardView.a returns for the stored view. It opens even when the click can't be
        // reported below.
        SdkUtils.openUrl(view.getContext(), NendAdFullBoardView.a(this.view).c);
        if ((NendAdFullBoardView.b(this.view) != null)) {
            // The casts require a FullBoardListener here and a FullBoardEntry in the registry; any
            // other type throws ClassCastException.
            final int instanceId = NendAdFullBoardActivity.getInstanceId(((FullBoardListener) NendAdFullBoardView.b(this.view)).activity);
            final NendAdFullBoardActivity.Showing activity = NendAdFullBoardActivity.Registry.showings.get(instanceId);
            // A null entry means no showing is registered for this instance id, so the click is
            // not reported.
            if (activity != null) {
                final FullBoardSession.Listener listener = ((FullBoardEntry) activity).session.listener;
                if (listener != null) {
                    ((FullBoardSessionListener) listener).ad.resultReceiver.send(InterstitialVideoScreen.VideoEvent.CLICK_AD.ordinal(), null);
                }
            }
        }
    }
}
