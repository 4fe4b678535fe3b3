// Stand-in for AppsFlyer's com.appsflyer.AppsFlyerLibCore: no tracking service behind it; logged events are kept.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLibCore {

    public static final AppsFlyerLibCore instance = new AppsFlyerLibCore();

    public String devKey;
    public AppsFlyerConversionListener conversionListener;
    /** Every logged event, as {event name, values}. */
    public final List<Object[]> events = new ArrayList<>();

    public AppsFlyerLibCore init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new Object[]{eventName, eventValues});
    }
}
