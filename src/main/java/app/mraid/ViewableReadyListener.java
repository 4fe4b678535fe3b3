/*
 * When the MRAID bridge reports ready, this handler pushes initial state into the activity's
 * MraidView. It sends the visible flag, updates the layout and sets the placement type to
 * interstitial. It also declares sms and tel support, each based on whether the device can resolve
 * that intent, and fires the ready event.
 */
package app.mraid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ad.view2.MraidBridge;
import ad.view2.MraidView;

import util.text.TextBuilder;

import net.nend.android.internal.ui.activities.mraid.MraidActivity;

import ad.cache.SdkUtils;

public class ViewableReadyListener implements MraidBridge.MraidEventHandler {

    public final MraidActivity activity;

    public ViewableReadyListener(MraidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReady() {
        // The flag is passed as text, e.g. notifyChangeViewable('true').
        activity.a.executeScript(TextBuilder.begin("notifyChangeViewable('").append(activity.a.isVisible()).append("')").toString());
        activity.a.updateLayout((Context) activity);
        activity.a.sendPlacementType(MraidView.PlacementType.INTERSTITIAL);
        MraidActivity host = activity;
        MraidView view = host.a;
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setData(Uri.parse("sms:"));
        boolean canSms = SdkUtils.canResolveIntent(host, smsIntent);
        MraidActivity host1 = activity;
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:"));
        // The third support flag is always passed as true.
        view.sendSupports(canSms, SdkUtils.canResolveIntent(host1, dialIntent), true);
        // The ready event fires last, after all state above has been sent.
        activity.a.executeScript("notifyReadyEvent()");
    }
}
