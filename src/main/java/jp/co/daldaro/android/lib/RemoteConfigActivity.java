/*
 * Loads remote configuration at activity start and gives Unity typed lookups. onCreate applies
 * settings built with 3600, reads key/value defaults from an XML resource and installs them. It
 * then starts a 10 second timeout and chains a fetch task whose completion goes to
 * RemoteConfigFetchListener. RC_getString and RC_getLong look a key up in two stores in turn and
 * fall back to "" or 0. The fetched flag and timeoutHandler are shared with the reset runnable,
 * cancelTimeout and clearTimeout.
 */
package jp.co.daldaro.android.lib;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Keep;

import app.billing.ui.RemoteConfigFetchListener;
import app.billing.ui.RemoteConfigResetRunnable;
import app.billing.ui.XmlIds;

import c.e.e.o.a.h;
import c.e.e.o.a.o;
import c.e.e.o.b_2;
import c.e.e.o.d_2;
import c.e.e.o.e_2;
import c.e.e.o.f_2;
import c.e.e.o.g_2;
import c.e.e.o.m;

import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RemoteConfigActivity extends UnbAdsActivity {

    public g_2 remoteConfig;

    // true while the fetch started in onCreate() is still pending
    public boolean fetched;
    public Handler timeoutHandler;

    /**
     * Static form of clearTimeout, so helper classes can cancel the pending reset. A null handler
     * means nothing is pending.
     */
    public static void cancelTimeout(RemoteConfigActivity activity) {
        Handler handler = activity.timeoutHandler;
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            activity.timeoutHandler = null;
        }
    }

    @Keep
    public String RC_getString(String key) {
        o configValues = remoteConfig.h;
        String value = null;

        // Active values first, then the defaults.
        value = o.b(configValues.c, key);
        // The store in c is tried first, then the store in d; a key in neither gives "". For
        // example, a key present only in d returns d's value.
        if (value != null) {
            configValues.a(key, o.a(configValues.c));
        } else {
            value = o.b(configValues.d, key);
            if (value == null) {
                o.a(key, "String");
                value = "";
            }
        }

        return value;
    }

    @Keep
    public long RC_getLong(String key) {
        o configValues = remoteConfig.h;
        Long value = null;

        // Active values first, then the defaults.
        value = o.a(configValues.c, key);
        // The same lookup order as RC_getString; a key in neither store gives 0.
        if (value != null) {
            configValues.a(key, o.a(configValues.c));
        } else {
            value = o.a(configValues.d, key);
            if (value == null) {
                o.a(key, "Long");
                value = 0L;
            }
        }

        return value;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        remoteConfig = g_2.a();

        m.a_2 builder = new m.a_2();
        builder.b = 3600L;
        m settings = new m(builder);

        // The settings are applied as a task on the config's executor; onCreate does not wait for
        // it.
        Tasks.call(remoteConfig.c_4, new e_2(remoteConfig, settings));

        // Read the default values from the XML resource.
        Context context = remoteConfig.a;
        Map<String, String> defaults = new HashMap<>();
        try {
            Resources resources = context.getResources();
            if (resources != null) {
                XmlResourceParser xml = resources.getXml(XmlIds.remote_config_defaults);
                int eventType = xml.getEventType();
                String tag = null;
                String entryKey = null;
                String entryValue = null;
                // Tag is reset at each end tag, so whitespace between elements is never taken as a
                // key or value. For example, <entry><key>a</key><value>1</value></entry> adds "a"
                // to "1". An entry missing either part is skipped, and a repeated key keeps its
                // last value.
                for (; eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tag = xml.getName();
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if (xml.getName().equals("entry")) {
                            if (entryKey != null && entryValue != null) {
                                defaults.put(entryKey, entryValue);
                            }
                            entryKey = null;
                            entryValue = null;
                        }
                        tag = null;
                    } else if (eventType == XmlPullParser.TEXT && tag != null) {
                        switch (tag) {
                            case "key":
                                entryKey = xml.getText();
                                break;
                            case "value":
                                entryValue = xml.getText();
                                break;
                        }
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // keep the defaults read so far
        }
        try {
            h.a_2 defaultsBuilder = h.a();
            // All defaults go in as strings; on JSONException, none are installed.
            defaultsBuilder.a = new JSONObject(defaults);
            h defaultConfig = defaultsBuilder.a();
            remoteConfig.f.a(defaultConfig).onSuccessTask(f_2.a);
        } catch (JSONException e) {
            Tasks.forResult(null);
        }

        // Set just before the timeout and the fetch start.
        fetched = true;

        // Clearing first drops any reset still pending from an earlier onCreate on this instance.
        clearTimeout();
        timeoutHandler = new Handler();
        // Posts RemoteConfigResetRunnable after 10000 ms unless clearTimeout or cancelTimeout
        // removes it first.
        timeoutHandler.postDelayed(new RemoteConfigResetRunnable(this), 10000);

        // Fetch and activate.
        c.e.e.o.a.m fetchHandler = remoteConfig.g;
        // Uses the stored "minimum_fetch_interval_in_seconds" value, or the handler class's
        // constant when none is stored.
        long minimumFetchInterval = fetchHandler.j.c.getLong("minimum_fetch_interval_in_seconds", c.e.e.o.a.m.a);
        // The listener is registered with this activity, so the Tasks API removes it when the
        // activity stops.
        fetchHandler.h.b()
                .continueWithTask(fetchHandler.e, task -> c.e.e.o.a.m.a(fetchHandler, minimumFetchInterval, task))
                .onSuccessTask(d_2.a)
                .onSuccessTask(remoteConfig.c_4, new b_2(remoteConfig))
                .addOnCompleteListener(RemoteConfigActivity.this, new RemoteConfigFetchListener(this));
    }

    public final void clearTimeout() {
        if (null != timeoutHandler) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
    }

    public static void noOp() {}
}
