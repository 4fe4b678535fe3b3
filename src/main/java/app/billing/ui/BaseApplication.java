/*
 * Application base that, on creation, runs the IgawDefaultApplication setup first, then starts the
 * AppsFlyer SDK with an AppsFlyerListener and registers an ActivityLifecycleTracker for the app's
 * activities. logPurchase sends purchases to AppsFlyer as af_purchase events.
 */
package app.billing.ui;

import android.app.Activity;
import android.app.Application;

import com.appsflyer.AppsFlyerLibCore;
import com.igaworks.IgawDefaultApplication;

import java.util.HashMap;
import java.util.Map;

public class BaseApplication extends IgawDefaultApplication {
    public Activity currentActivity;

    public BaseApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppsFlyerListener listener = new AppsFlyerListener(this);
        AppsFlyerLibCore appsFlyerLibCore = AppsFlyerLibCore.instance;
        appsFlyerLibCore.init("YOUR_APPSFLYER_DEV_KEY", listener, this);
        Application aBaseApplication = this;
        aBaseApplication.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
    }

    public void logPurchase(String productId, String sku, float price, String type) {
        Object[] objArr = new Object[4];
        objArr[0] = productId;
        objArr[1] = sku;
        objArr[2] = Float.valueOf(price);
        objArr[3] = type;
        Map<String, Object> eventValues = new HashMap<>();
        // Parameters map by position, not by name: price goes to af_revenue, sku to
        // af_content_type, productId to af_content_id and type to af_currency. Example: ("p1",
        // "gold", 1.99f, "USD") sends revenue 1.99 in currency USD.
        eventValues.put("af_revenue", Float.valueOf(price));
        eventValues.put("af_content_type", sku);
        eventValues.put("af_content_id", productId);
        eventValues.put("af_currency", type);
        AppsFlyerLibCore.instance.logEvent(getApplicationContext(), "af_purchase", eventValues);
    }

    public static void logNothing() {
    }
}
