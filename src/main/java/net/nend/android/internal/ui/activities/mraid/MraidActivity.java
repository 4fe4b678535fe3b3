/*
 * Runs a full-screen MRAID ad page. onCreate reads the ad, spot id and receivers from the intent
 * extras, builds the MraidView with an information button and a close button, starts a thread that
 * runs CommandQueueRunner over the shared queue, loads the page and starts fading in the close
 * button. The static methods each carry out one page command and throw BridgeException on bad
 * input. onDestroy undoes onCreate by stopping the thread, cancelling fades and destroying the
 * view.
 */
package net.nend.android.internal.ui.activities.mraid;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import ad.cache.SdkUtils;
import ad.net.ApiClient;
import ad.view.AdEvent;
import ad.view.BridgeException;
import ad.view.FadeController;
import ad.view.MraidBridge;
import ad.view2.MraidView;

import app.ad.fullboard.ResourceIds;
import app.ad.fullboard.ViewIds;
import app.ads.model.BaseAd;
import app.ads.model.SkippableAd;
import app.interstitial.video.InterstitialVideoScreen;
import app.mraid.ActionClickListener;
import app.mraid.AdvertisingIdCallback;
import app.mraid.CommandQueueRunner;
import app.mraid.MraidCloseClickListener;
import app.mraid.UrlOpener;
import app.mraid.ViewShownListener;
import app.mraid.ViewableReadyListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen MRAID interstitial. Page commands arrive in the queue and run on the UI thread;
 * what the user does is reported to the action receiver with the InterstitialVideoScreen
 * VideoEvent ordinals, console messages go to the log receiver.
 */
public class MraidActivity extends Activity {

    /**
     * Created in onCreate and destroyed in onDestroy; stays null when onCreate finishes early for
     * lack of extras, which is why onDestroy checks it.
     */
    public MraidView a;
    // The close button has been faded in.
    public boolean r_3;
    /**
     * Handed to the MraidView when it is built and exposed through a(MraidActivity); a
     * LinkedBlockingQueue built without a capacity is unbounded, so adding to it never blocks.
     */
    public final BlockingQueue<AdEvent> queue = new LinkedBlockingQueue<>();
    /**
     * Started in onCreate and interrupted in onDestroy; null if the activity finished before
     * reaching the start.
     */
    public Thread commandThread;
    /**
     * Optional; send checks it for null, so a missing "mraid_action_receiver" extra only mutes the
     * events.
     */
    public ResultReceiver actionReceiver;
    /**
     * May be null; the skip-offset check (instanceof is false for null) and f both allow for that.
     */
    public BaseAd ad;
    public int spotId;
    public int executionType;
    public ImageButton closeButton;
    /**
     * Its listener is set in onCreate before fade is called, and cancelAll in onDestroy stops
     * pending fades.
     */
    public FadeController fadeController = new FadeController();

    /**
     * Extras for the MRAID page: the asset directory, the cached page, the query of the ad URL and
     * the receiver of the console log.
     */
    public static Bundle a(String dir, String path, String url, ResultReceiver logReceiver) {
        // The keys must match the ones onCreate reads, so renaming one here means renaming it
        // there.
        Bundle bundle = new Bundle();
        bundle.putString("mraid_dir", dir);
        bundle.putString("mraid_path", path);
        bundle.putString("mraid_url", url);
        bundle.putParcelable("mraid_log_receiver", logReceiver);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Finishing before anything is built leaves every field null and no thread running;
        // onDestroy copes with that.
        if (extras == null) {
            finish();
            return;
        }
        actionReceiver = extras.getParcelable("mraid_action_receiver");
        ad = extras.getParcelable("nend2Ad");
        spotId = extras.getInt("spotId");
        executionType = extras.getInt("execution_type");

        FrameLayout root = new FrameLayout(this);
        root.setId(ViewIds.root_activity_mraid);
        a = new MraidView(this, queue, (ResultReceiver) extras.getParcelable("mraid_log_receiver"));
        a.setMraidEventHandler(new ViewableReadyListener(this));
        root.addView(a, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageButton info = new ImageButton(this);
        info.setId(ViewIds.mraid_actions_area);
        info.setBackgroundResource(ResourceIds.nend_ad_video_information);
        info.setOnClickListener(new ActionClickListener(this));
        // -2 is WRAP_CONTENT: the information button sits at the top start corner and the close
        // button at the top end corner.
        root.addView(info, new FrameLayout.LayoutParams(-2, -2, android.view.Gravity.TOP | android.view.Gravity.START));

        closeButton = new ImageButton(this);
        closeButton.setBackgroundResource(ResourceIds.nend_ad_video_close);
        closeButton.setOnClickListener(new MraidCloseClickListener(this));
        root.addView(closeButton, new FrameLayout.LayoutParams(-2, -2, android.view.Gravity.TOP | android.view.Gravity.END));
        setContentView(root);

        // The command thread starts before the page loads; the queue holds any commands until the
        // runner takes them.
        commandThread = new Thread(new CommandQueueRunner(this));
        commandThread.start();

        a.loadContent(extras.getString("mraid_path") + extras.getString("mraid_url", ""));
        // Shown at once: the page leaves the loading state.
        a.setVisibility(View.VISIBLE);
        // The close button fades in after the ad's skip offset.
        fadeController.listener = new ViewShownListener(this);
        // A null or non-skippable ad gives offset 0, so the close button starts its fade at once.
        fadeController.fade(ad instanceof SkippableAd ? ((SkippableAd) ad).skipOffset : 0, closeButton, true, false);
        send(InterstitialVideoScreen.VideoEvent.SHOWN);
    }

    /**
     * The receiver gets the enum ordinal as its result code and no bundle, so reordering
     * VideoEvent changes the codes every receiver sees.
     */
    public void send(InterstitialVideoScreen.VideoEvent event) {
        if (actionReceiver != null) {
            actionReceiver.send(event.ordinal(), null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored until the close button has faded in; after that it behaves exactly like
        // the close button.
        if (r_3) {
            c(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Null checks cover the early finish in onCreate.
        if (commandThread != null) {
            commandThread.interrupt();
        }
        fadeController.cancelAll();
        if (a != null) {
            a.destroy();
        }
        super.onDestroy();
    }

    public static BlockingQueue a(MraidActivity activity) {
        return activity.queue;
    }

    // mraid.open(url)
    public static void a(MraidActivity activity, String url) throws BridgeException {
        // isValidUrl also fails for an empty string; the exception is thrown before anything is
        // posted or reported.
        if (!URLUtil.isValidUrl(url)) {
            throw new BridgeException("open", "Invalid url: " + url);
        }
        // Opening is posted to the main looper because this can be called off the UI thread;
        // CLICK_AD is sent right away, before the opener runs.
        new Handler(Looper.getMainLooper()).post(new UrlOpener(activity, url));
        activity.send(InterstitialVideoScreen.VideoEvent.CLICK_AD);
    }

    // mraid.close()
    public static void c(MraidActivity activity) {
        // The isFinishing guard makes a second close, from the page, the button or back, send no
        // second CLOSE.
        if (!activity.isFinishing()) {
            activity.send(InterstitialVideoScreen.VideoEvent.CLOSE);
            activity.finish();
        }
    }

    // mraid.expand(url): an interstitial is already full screen, so it is ignored.
    public static void b(MraidActivity activity, String url) {
        SdkUtils.logDebug("expand is ignored by an interstitial: " + url);
    }

    // mraid.resize(): not allowed for an interstitial.
    public static void d(MraidActivity activity) throws BridgeException {
        throw new BridgeException("resize", "Interstitial ad cannot be resized.");
    }

    // mraid.setOrientationProperties({"allowOrientationChange":bool,"forceOrientation":"portrait|landscape|none"})
    public static void c(MraidActivity activity, String properties) throws BridgeException {
        // Example: {"allowOrientationChange":false} has no forceOrientation, so it counts as
        // "none" and the screen is locked in its current orientation.
        try {
            JSONObject json = new JSONObject(properties);
            String force = json.optString("forceOrientation", "none");
            if (!MraidBridge.isValidOrientation(force)) {
                throw new BridgeException("setOrientationProperties", "Invalid forceOrientation: " + force);
            }
            if (force.equals("portrait")) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (force.equals("landscape")) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                // allowOrientationChange is read only when no orientation is forced; it defaults
                // to true, which leaves orientation unspecified.
                activity.setRequestedOrientation(json.optBoolean("allowOrientationChange", true)
                        ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            }
        } catch (JSONException e) {
            // Malformed JSON is rethrown as BridgeException with the JSONException as its cause.
            throw new BridgeException("setOrientationProperties", "Invalid properties: " + properties, e);
        }
    }

    // mraid.useCustomClose(bool): the page draws its own close, the tap area stays.
    public static void d(MraidActivity activity, String useCustomClose) {
        // parseBoolean is true only for "true", ignoring case; anything else, null included,
        // brings the drawn close button back. Its click listener stays set either way.
        if (Boolean.parseBoolean(useCustomClose)) {
            activity.closeButton.setBackground(null);
        } else {
            activity.closeButton.setBackgroundResource(ResourceIds.nend_ad_video_close);
        }
    }

    // mraid.playVideo(url)
    public static void e(MraidActivity activity, String url) throws BridgeException {
        // isEmpty rejects both null and "".
        if (TextUtils.isEmpty(url)) {
            throw new BridgeException("playVideo", "Invalid url: " + url);
        }
        Intent intent = new Intent(activity, MraidVideoPlayerActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    // The information button: opens the opt-out page once the advertising id is known.
    public static void e(MraidActivity activity) {
        // The advertising id is looked up through ApiClient and AdvertisingIdCallback gets the
        // result; CLICK_INFO is reported at once, without waiting for it.
        ApiClient.getInstance().submit(new ApiClient.AdvertisingIdTask(activity.getApplicationContext()),
                new AdvertisingIdCallback(activity));
        activity.send(InterstitialVideoScreen.VideoEvent.CLICK_INFO);
    }

    public static String f(MraidActivity activity) {
        // Gives "" when no ad came with the intent.
        return activity.ad != null ? activity.ad.optoutUrl : "";
    }

    public static int b(MraidActivity activity) {
        return activity.spotId;
    }
}
