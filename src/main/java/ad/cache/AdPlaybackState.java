package ad.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * The overlay of the native video player: a transparent web view over the video. It is told the
 * ad's data, the volume and the playback progress through script calls, and shows the pages the
 * player opens in it.
 */
@SuppressLint({"ViewConstructor", "SetJavaScriptEnabled"})
public class AdPlaybackState extends WebView implements AdEventMarker {
    public final AdData zone;
    public final AdController creative;
    public final AdRequestParams request;
    public final AdEventSource events = new AdEventSource(this);
    public final ScriptFallback fallback = new ScriptFallback(this);

    /** Views played to the end, the last play time (s) and whether the last view was skipped. */
    public int completedCount;
    public int playTime;
    public boolean skipped;

    public AdPlaybackState(Context context, AdData zone, AdController creative, AdRequestParams request) {
        super(context);
        this.zone = zone;
        this.creative = creative;
        this.request = request;
        setBackgroundColor(Color.TRANSPARENT);
        getSettings().setJavaScriptEnabled(true);
        setOnTouchListener(new MoveTouchListener(this));
    }

    /** Tells the overlay the ad (zone, device, campaign, creative, media) and its start volume. */
    public void start() {
        JSONObject device = new JSONObject(new DeviceInfoParams(events));
        call("onAdInfo", new JSONObject(new AdEventParams(events, device)).toString());
        call("onVolume", new JSONObject(zone.defaultMute ? new VolumeParams(events, 0) : new DefaultVolumeParams(events)).toString());
    }

    public void onProgress(int positionMs, int durationMs) {
        call("onProgress", positionMs + "," + durationMs);
    }

    public void onFinished(int playTime, boolean skipped, int duration, int count) {
        call("onFinished", playTime + "," + skipped + "," + duration + "," + count);
    }

    public void reportProgress(int position, boolean skipped, int duration, int startCount) {
        onFinished(position, skipped, duration, startCount);
    }

    public void call(String function, String arguments) {
        post(new ScriptCallTask(events, function + "(" + arguments + ");"));
    }

    public static void runScript(AdPlaybackState state, String script) {
        state.evaluateJavascript(script, null);
    }

    public static ScriptFallback getFallback(AdPlaybackState state) {
        return state.fallback;
    }

    public static AdData getZone(AdPlaybackState state) {
        return state.zone;
    }

    public static AdController getCreative(AdPlaybackState state) {
        return state.creative;
    }

    public static AdRequestParams getRequest(AdPlaybackState state) {
        return state.request;
    }

    /** Runs a script as a javascript: URL, for when evaluating it failed. */
    public static class ScriptFallback {
        public final WebView view;

        public ScriptFallback(WebView view) {
            this.view = view;
        }

        public void dispatch(String script) {
            view.loadUrl("javascript:" + script);
        }
    }
}
