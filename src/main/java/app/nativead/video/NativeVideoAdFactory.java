/*
 * Holds a video ad and an Android context as a network check listener. It declares no methods or
 * behaviour of its own.
 */
package app.nativead.video;

import android.content.Context;

import app.ad.request.NetworkChecker;

public class NativeVideoAdFactory implements NetworkChecker.Listener {

    public final VideoAd owner;

    public final Context context;

    public NativeVideoAdFactory(VideoAd owner, Context context) {
        this.owner = owner;
        this.context = context;
    }
}
