/*
 * Builds and sends an ad request as a chain of deferred steps. First an advertising-ID task runs
 * on the shared background executor. ApiKeyValidator then stores that ID and starts orientation
 * and location fetches. RequestEnricher runs next on the main looper and calls enrichRequest to
 * fill in device, screen, sensor and app details and serialize the request. JsonRequestSender last
 * posts the JSON on the background executor. Subclasses only choose the request builder through
 * createRequestBuilder, every requester shares the NetworkChecker singleton and a cached static
 * user agent, and the context is held weakly, so requestAd fails straight away once it has been
 * collected.
 */
package app.ad.request;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import ad.cache.SdkUtils;
import ad.error.ErrorException;
import app.ad.model.CachedAd;
import ad.net.ApiClient;
import app.ad.request.api.json.params.AppParams;
import app.ad.request.api.json.params.DeviceParams;
import app.ad.request.api.json.params.ScreenParams;
import app.ad.request.api.json.params.SensorParams;
import app.nativead.video.DeviceInfo;
import app.sensor.location.SensorHub;
import app.task.Cancelable;
import app.task.Deferred;
import app.task.HandlerExecutor;
import app.task.SubmittedDeferred;
import app.task.Tuple2;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdRequester {
    /**
     * Shared by every requester; filled from a WebView the first time enrichRequest finds it
     * empty, then reused by all later requests.
     */
    public static String userAgent;

    /**
     * Weak so a requester does not keep its context alive; requestAd checks it for null before
     * doing any logging or executor work.
     */
    public WeakReference<Context> contextRef;

    public DeviceInfo deviceInfo;

    public NetworkChecker networkChecker;

    /**
     * Epoch milliseconds of the last request that JsonRequestSender actually handed to the
     * network; stays 0 until one is sent.
     */
    public long lastRequestTime = 0;

    /**
     * Passed to SensorHub.fetchLocation on every request.
     */
    public boolean enabled = true;

    public AdRequester(Context context) {
        contextRef = new WeakReference<>(context);
        deviceInfo = DeviceInfo.getInstance(context);
        networkChecker = NetworkChecker.instance;
        // Only the first requester finds the shared checker without a ConnectivityManager and
        // registers it; later requesters reuse that registration.
        if (networkChecker.connectivityManager == null) {
            networkChecker.register(context);
        }
    }

    /**
     * Called once per requestAd; the returned builder is mutated in place by every later step of
     * that request's chain.
     */
    public abstract AdRequestParams.RequestBuilder createRequestBuilder(int spotId, String apiKey, String adSpaceId);

    public <V extends CachedAd> Cancelable<V> requestAd(int spotId, String apiKey, String adSpaceId, String appName, ApiClient.TypedCallback<V> callback) {

        Context context = contextRef.get();
        if (context == null) return SdkUtils.failedTask(new IllegalStateException("Context is null"));

        SdkUtils.logFormatted("ApiKeyEvent", apiKey);

        ExecutorService bgExecutor = ApiClient.getInstance().getExecutor();

        // Wraps the main looper so later steps can be dispatched on the UI thread.
        HandlerExecutor mainExecutor = new HandlerExecutor(context.getMainLooper());

        AdRequestParams.RequestBuilder requestBuilder = createRequestBuilder(spotId, apiKey, adSpaceId);

        SensorHub sensorHub = new SensorHub(context);
        ApiClient.AdvertisingIdTask idFetcher = new ApiClient.AdvertisingIdTask(context);

        // Step one runs the advertising-ID task on the background executor; ApiKeyValidator
        // receives its string result.
        Deferred validated = (Deferred) new SubmittedDeferred<>(bgExecutor, idFetcher)
            .then(new ApiKeyValidator(this, requestBuilder, sensorHub));
        // The main-looper executor is set before the enricher is chained, because enrichRequest
        // may create a WebView, which Android expects to be built on the main thread.
        validated.setExecutor(mainExecutor);
        RequestEnricher enricher = new RequestEnricher(this, context, requestBuilder, appName);
        Cancelable enriched = validated.then(enricher);
        JsonRequestSender sender = new JsonRequestSender(this, bgExecutor, callback);
        // The sender's HTTP task goes back to the background executor; the returned task is what
        // the caller can observe or cancel.
        return ((Deferred) enriched).then(sender);
    }

    /**
     * Base for response callbacks: each one requests AdSpaceFetchTask.url() and turns the JSON
     * body into its result through parseJson, while parse of raw bytes yields null.
     */
    public abstract static class ApiRequest<V> implements ApiClient.TypedCallback<V> {
        @Override
        public String getRequestUrl() {
            return AdSpaceFetchTask.url();
        }

        public abstract V parseJson(final JSONObject response) throws ErrorException, JSONException;

        @Override
        public V parse(byte[] bytes) {
            return null;
        }
    }

    /**
     * Fills the shared builder in place and returns an already completed task holding the request
     * JSON, or a failed task when serialization throws. orientationLocation carries orientation
     * first and location second, and both are stored as given.
     */
    public Cancelable<JSONObject> enrichRequest(Context context,
                                                   AdRequestParams.RequestBuilder requestBuilder, Tuple2<JSONObject, JSONObject> orientationLocation,
                                                   String appName) {

        // device info
        DeviceParams.Builder deviceRequestBuilder = requestBuilder.deviceBuilder;

        deviceRequestBuilder.os = 2;
        deviceRequestBuilder.osVersion = Build.VERSION.RELEASE;

        String deviceModel = Build.MODEL;
        deviceRequestBuilder.model = deviceModel != null ? deviceModel : "";

        // Only a call that finds the cache empty pays for a temporary WebView, which is destroyed
        // right after its user agent is read.
        if (TextUtils.isEmpty(userAgent)) {
            WebView webView = new WebView(context);
            userAgent = webView.getSettings().getUserAgentString();
            webView.destroy();
        }

        deviceRequestBuilder.userAgent = userAgent;

        // From Android N the first entry of the locale list is used, otherwise the legacy single
        // locale; only the language code is sent, for example "ja" for a Japanese locale.
        deviceRequestBuilder.language = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
            ? context.getResources().getConfiguration().getLocales().get(0)
            : context.getResources().getConfiguration().locale).getLanguage();

        int orientation = context.getResources().getConfiguration().orientation;
        // Any value other than portrait, including landscape and undefined, maps to 2.
        deviceRequestBuilder.orientation = orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 2; // 1 vertical ; 2 horizontal

        // add screen dimensions
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        ScreenParams.Builder screenBuilder = new ScreenParams.Builder();
        screenBuilder.width = displayMetrics.widthPixels;
        screenBuilder.height = displayMetrics.heightPixels;
        screenBuilder.dpi = displayMetrics.densityDpi;
        deviceRequestBuilder.screen = new ScreenParams(screenBuilder);

        // add orientation/location if any
        SensorParams.Builder sensorBuilder = new SensorParams.Builder();
        sensorBuilder.orientation = orientationLocation.first;
        sensorBuilder.location = orientationLocation.second;
        deviceRequestBuilder.sensors = new SensorParams(sensorBuilder, null);

        AudioManager audioService = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        // Volume index of the music stream; 0 when no audio service is returned.
        deviceRequestBuilder.volume = audioService != null ? audioService.getStreamVolume(AudioManager.STREAM_MUSIC) : 0;

        String networkCarrier = null;
        // Carrier stays null without READ_PHONE_STATE or a telephony service, and is then sent as
        // null.
        if (SdkUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                networkCarrier = telephonyManager.getNetworkOperatorName();
            }
        }
        deviceRequestBuilder.carrier = networkCarrier;

        // Reads the shared checker: cached capabilities from Android P on, the active NetworkInfo
        // before that.
        deviceRequestBuilder.wifi = networkChecker.isWifi();

        DeviceParams deviceInfo =  new DeviceParams(deviceRequestBuilder, null);

        // add app info
        AppParams.Builder appRequestBuilder = requestBuilder.appBuilder;

        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();

        appRequestBuilder.packageName = packageName;

        // Stays empty when the package lookup throws.
        String versionName = "";
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {}


        appRequestBuilder.versionName = versionName;

        // An empty or null appName leaves whatever name the builder already held.
        if (!TextUtils.isEmpty(appName)) {
            appRequestBuilder.appName = appName;
        }

        AppParams appInfo = new AppParams(appRequestBuilder, null);

        requestBuilder.deviceParams = deviceInfo;
        requestBuilder.appParams = appInfo;

        requestBuilder.sdkName = "Nend SDK";
        requestBuilder.sdkVersion = "7.0.3";
        // Stamped when enrichment runs, not when requestAd was called.
        requestBuilder.timestamp = System.currentTimeMillis();

        AdRequestParams requestParams = requestBuilder.build();
        JSONObject requestJson = null;
        try {
            requestJson = requestParams.toJson();
            return SdkUtils.completedTask(requestJson);
        } catch (JSONException e) {
            return SdkUtils.failedTask(e.getCause());
        }
    }
}
