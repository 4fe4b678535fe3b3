/*
 * Builds a beacon URL from the host's ad URL plus a path segment "beacon". Fixed query parameters
 * are appended in a set order, then any extra entries from the beacon's params map, and the result
 * is returned as a string.
 */
package ad.core;

import android.net.Uri;

import endpoints.HostUrlSource;
import tracking.Beacon;

import java.util.Map;

/**
 * Builds the ad server URL of a beacon: the action, the ad, the session and the playback state
 * when it happened, plus the beacon's own parameters. A click beacon's URL is also the click URL
 * the browser opens.
 */
public class AdManager2 {
    public final HostUrlSource hostUrls;

    public AdManager2(HostUrlSource hostUrls) {
        this.hostUrls = hostUrls;
    }

    /**
     * Uri.Builder appends and never replaces, so a params entry whose key matches a fixed key
     * (such as "e") adds a second value for it. Keys and values are encoded by the builder.
     */
    public String build(Beacon beacon) {
        Uri.Builder builder = hostUrls.adUrl().appendPath("beacon");
        builder.appendQueryParameter("e", Integer.toString(beacon.eventType.code));
        // The ad is identified only when both the ad and its item exist; otherwise cp, cr, a and
        // av are left out of the URL entirely.
        if (beacon.ad != null && beacon.ad.item != null) {
            builder.appendQueryParameter("cp", Integer.toString(beacon.ad.item.campaignId));
            builder.appendQueryParameter("cr", Integer.toString(beacon.ad.item.creativeId));
            builder.appendQueryParameter("a", beacon.ad.item.adId);
            builder.appendQueryParameter("av", Integer.toString(beacon.ad.item.adVersion));
        }
        // Without a session, s and sl are omitted rather than sent empty.
        if (beacon.session != null) {
            builder.appendQueryParameter("s", beacon.session.id);
            builder.appendQueryParameter("sl", beacon.session.token);
        }
        builder.appendQueryParameter("dm", Integer.toString(beacon.displayMode.code));
        // Booleans go as "1" or "0".
        builder.appendQueryParameter("mu", beacon.muted ? "1" : "0");
        builder.appendQueryParameter("sk", beacon.skippable ? "1" : "0");
        builder.appendQueryParameter("t", Long.toString(beacon.startTime));
        builder.appendQueryParameter("d", Long.toString(beacon.duration));
        // Double.toString keeps a decimal point, so a threshold of 1 is sent as "1.0" and 0.5 as
        // "0.5".
        builder.appendQueryParameter("vr", Double.toString(beacon.threshold));
        // tr, in milliseconds, is present only while an event is pending.
        if (beacon.pendingEvent != null) {
            builder.appendQueryParameter("tr", Long.toString(beacon.pendingEvent.thresholdMs));
        }
        if (beacon.params != null) {
            for (Map.Entry<String, String> entry : beacon.params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }
}
