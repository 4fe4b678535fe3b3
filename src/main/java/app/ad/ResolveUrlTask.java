/*
 * First stage of opening an ad's landing page: clears the beacon's started flag, builds the
 * landing URL from the beacon, wraps it in a view intent and posts an OpenUrlTask to the main
 * handler to launch it.
 */
package app.ad;

import android.content.Intent;
import android.net.Uri;

import app.cache.request.Loader;
import tracking.Beacon;

public class ResolveUrlTask extends Task2 {

    public final AdController owner;
    public final Beacon ad;
    public final Loader resolver;
    public final boolean autoOpen;

    public ResolveUrlTask(AdController owner, Beacon ad, Loader resolver, boolean autoOpen) {
        this.owner = owner;
        this.ad = ad;
        this.resolver = resolver;
        this.autoOpen = autoOpen;
    }

    @Override
    public void execute() {
        this.ad.started = false;
        final String url = this.owner.environment.urlBuilder.build(this.ad);
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The intent may be started from a non-Activity context in OpenUrlTask, and Android
        // requires the new-task flag for that.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.owner.mainHandler.post(new OpenUrlTask(this, intent, url));
    }
}
