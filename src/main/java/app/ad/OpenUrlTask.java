/*
 * Second stage of opening an ad's landing page, posted to the controller's main handler with the
 * intent and URL that ResolveUrlTask prepared. The ad config's landing action decides what
 * happens: a browser intent, an in-app web dialog, a beacon report only, or an app deep link that
 * falls back to the browser. Afterwards, unless the parent task was marked autoOpen, it posts a
 * click event to the event handler.
 */
package app.ad;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;

import ad.core.AdError2;
import ad.core.AdErrorCode;
import ad.core.AdEventHandler;
import ad.core.ClickRunnable;
import ad.config.AdConfig;
import ad.core.config.LandingAction;
import ad.core.ui.WebRedirectDialog;
import app.util.Result;
import tracking.Beacon;

public class OpenUrlTask extends Task2 {
    public final ResolveUrlTask parent;

    public final Intent intent;
    public final String url;

    public OpenUrlTask(ResolveUrlTask parent, Intent intent, String url) {
        this.parent = parent;
        this.intent = intent;
        this.url = url;
    }

    @Override
    public void execute() {
        AdConfig adConfig = this.parent.resolver.config;
        LandingAction action = adConfig.landingAction;
        // A landing action matched by none of these branches opens nothing, but the click event at
        // the end still fires.
        if (action == LandingAction.REDIRECT_IN_BROWSER) {
            this.parent.owner.context.startActivity(this.intent);
        } else if (action == LandingAction.REDIRECT_IN_WEBVIEW) {
            ResolveUrlTask task = this.parent;
            Result<Activity> result = task.owner.findActivity();
            // The web dialog needs an Activity for its fragment manager; without one the code logs
            // a warning and opens the browser intent instead.
            if (result.success) {
                Activity activity = result.value;
                String url = this.url;
                DialogFragment webRedirectDialog = new WebRedirectDialog();
                Bundle bundle = new Bundle();
                bundle.putString(WebRedirectDialog.URL_KEY, url);
                webRedirectDialog.setArguments(bundle);
                webRedirectDialog.show(activity.getFragmentManager(), WebRedirectDialog.TAG);
            } else {
                this.parent.owner.environment.logger.logWarning("com.elvovia.ad.a",
                        "FIVE SDK requires Activity for redirecting in WebView. " +
                                "Initialize FiveAdInstance with Activity rather than Application Context.");
                this.parent.owner.context.startActivity(this.intent);
            }
        } else if (action == LandingAction.BEACON) {
            ResolveUrlTask task = this.parent;
            Beacon event = task.ad;
            // Marks the beacon started, undoing the reset made in ResolveUrlTask, and queues it
            // with the dispatcher instead of opening any page.
            event.started = true;
            task.owner.environment.dispatcher.enqueueAdShow(event);
        } else if (action == LandingAction.REDIRECT_TO_APP) {
            String uri = adConfig.appUrl;
            // Without an app URL the deep-link action behaves like the browser redirect and queues
            // no beacon.
            if (uri == null) {
                this.parent.owner.context.startActivity(this.intent);
            } else {
                ResolveUrlTask task = this.parent;
                Beacon event = task.ad;
                // The beacon is queued before the launch attempt, so it is sent even when the app
                // link fails.
                event.started = true;
                task.owner.environment.dispatcher.enqueueAdShow(event);
                boolean fallback = true;
                try {
                    Intent parseUri = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
                    // Makes the parsed intent browsable, clears any explicit component and
                    // selector, and strips the URI-permission grant flags, so Android resolves it
                    // only as an implicit browsable intent that grants no URI access.
                    parseUri.addCategory(Intent.CATEGORY_BROWSABLE);
                    parseUri.setComponent(null);
                    parseUri.setSelector(null);
                    parseUri.setFlags(parseUri.getFlags()
                            & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    this.parent.owner.context.startActivity(parseUri);
                    // Reached only when startActivity returned normally; any parse or launch
                    // exception leaves fallback true, and the browser intent is opened instead.
                    fallback = false;
                } catch (Exception e) {
                    this.parent.owner.environment.logger.logError(
                            new AdError2(AdErrorCode.AD_CONTROLLER_FAIL_TO_OPEN_APP_URL,
                                    "failed to open appUrl: " + uri + ", fallback to redirect in browser...", e));
                }
                if (fallback) {
                    this.parent.owner.context.startActivity(this.intent);
                }
            }
        }
        ResolveUrlTask task = this.parent;
        // The click event is posted through the event handler's own handler, and only for clicks
        // that were not auto-opened.
        if (!task.autoOpen) {
            AdEventHandler eventHandler = task.owner.eventPoster;
            eventHandler.handler.post(new ClickRunnable(eventHandler));
        }
    }
}
