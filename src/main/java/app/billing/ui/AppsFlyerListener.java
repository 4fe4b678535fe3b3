/*
 * Receives AppsFlyer conversion and attribution callbacks. Each callback builds a text line per
 * map entry, or one line for the error message, and passes control to BaseApplication.logNothing,
 * whose body is empty. The constructor keeps no reference to the application.
 */
package app.billing.ui;

import com.appsflyer.AppsFlyerConversionListener;

import java.util.Map;

public class AppsFlyerListener implements AppsFlyerConversionListener {
    public AppsFlyerListener(BaseApplication target) {
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> data) {
        // Iterates keySet and looks each value up again with get; a null map throws
        // NullPointerException here.
        for (String attrName : data.keySet()) {
            String str = "attribute: " + attrName + " = " + data.get(attrName);
            BaseApplication.logNothing();
        }
    }

    @Override
    public void onConversionDataFail(String error) {
        String str = "error getting conversion data: " + error;
        BaseApplication.logNothing();
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> data) {
        for (String attrName : data.keySet()) {
            String str = "attribute: " + attrName + " = " + data.get(attrName);
            BaseApplication.logNothing();
        }
    }

    @Override
    public void onAttributionFailure(String error) {
        String str = "error onAttributionFailure : " + error;
        BaseApplication.logNothing();
    }
}
