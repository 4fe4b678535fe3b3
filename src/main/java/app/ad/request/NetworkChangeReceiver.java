/*
 * Broadcast receiver that calls VideoAd.dispatch with the listener's owner and context on each
 * broadcast, but only when the shared checker reports a connection and a listener is set; the
 * listener must be a NativeVideoAdFactory for the cast to succeed.
 */
package app.ad.request;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.nativead.video.VideoAd;
import app.nativead.video.NativeVideoAdFactory;

public class NetworkChangeReceiver extends BroadcastReceiver {
    public final NetworkChecker checker;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (checker.isConnected() && NetworkChecker.getListener(checker) != null) {
            NativeVideoAdFactory factory = (NativeVideoAdFactory) NetworkChecker.getListener(checker);
            VideoAd.dispatch(factory.owner, factory.context);
        }
    }

    public NetworkChangeReceiver(NetworkChecker networkChecker) {
        this.checker = networkChecker;
    }
}
