/*
 * Runs a full-screen video ad whose view tree is built in code: a main layer holds the player, an
 * optional HTML page, the call-to-action and mute overlay and the close and info bar, and a hidden
 * end-card layer sits above it. The player callback drives onVideoPrepared, onVideoStarted,
 * onVideoProgress and onVideoStopped, which update playbackState, send trackers through VideoAd
 * and report VideoEvents to the ResultReceiver. Completion, or a close while the video plays,
 * leads to showEndCard, and a close after that finishes the activity once. A thread started in
 * onCreate runs EventQueueLoop over the queue the web views share, and the static accessors expose
 * state to the listener classes.
 */
package app.interstitial.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import android.widget.RelativeLayout;

import ad.cache.SdkUtils;
import ad.net.ApiClient;
import ad.view.FadeController;
import ad.view2.ActionButton;
import ad.view2.ActionButton2;
import ad.view2.ButtonClickListener;
import ad.view2.CompleteClickListener;
import ad.view2.EndCardView;
import ad.view2.MuteButton;
import ad.view2.OverlayLayout;
import ad.view2.PlayingWebView;
import ad.view2.VideoOverlayLayout;

import app.ad.fullboard.ResourceIds;
import app.ad.fullboard.ViewIds;
import app.ads.model.BaseAd;
import app.ads.model.RewardAd;
import app.ads.model.SkippableAd;
import app.nativead.video.VideoAd;
import app.sensor.location.PlaybackState;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.nend.android.internal.ui.views.video.NendAdVideoView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen interstitial video: the video with the HTML shown while it plays, then the end card.
 * Page events are queued and handled on the UI thread; each step is reported to the caller's
 * ResultReceiver with the VideoEvent ordinal as result code.
 *
 * Intent extras: "nend2Ad" (the BaseAd), "spotId", "receiver" (ResultReceiver), "mute".
 */
public class InterstitialVideoScreen extends Activity {

    /**
     * Result codes sent to the receiver; the code is the ordinal, equal to the index in events.
     */
    public enum VideoEvent {
        /**
         * Reordering these constants changes the codes the receiver sees: FAILED_PLAY is 0 and
         * CLOSE is 8.
         */
        FAILED_PLAY, SHOWN, START, VIEWED, STOP, CLICK_AD, CLICK_INFO, REWARDED, CLOSE
    }

    public static final ArrayList<VideoEvent> events = new EventTypeList();

    public BaseAd ad;
    public int spotId;
    public ResultReceiver resultReceiver;
    /**
     * The tracker's current state is what onPause and the progress tracker send.
     */
    public VideoAd tracker = new VideoAd(VideoAd.VideoAdEventType.STANDBY);
    /**
     * Both web views write into this queue, and the event thread reads it.
     */
    public final BlockingQueue<ad.view.AdEvent> eventQueue = new LinkedBlockingQueue<>();
    public Thread eventThread;
    /**
     * Bound to the main looper, so delayed work such as the restart after a click runs on the UI
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public FadeController fadeController = new FadeController();

    public NendAdVideoView videoPlayer;
    public PlayingWebView playingView;
    public EndCardView endCardView;
    // Everything shown while the video plays; GONE once it has ended.
    public View mainView;
    public View overlay;
    public View closeButton;
    public View endCardArea;

    public boolean muted;
    // The end card page has loaded.
    public boolean ready;
    // The end of the video has been told to the playing page.
    public boolean endNotified;
    public PlaybackState playbackState = PlaybackState.PREPARING;
    public int duration;
    /**
     * Playback position in ms. It is restored from saved state and applied with seekTo when the
     * player is built.
     */
    public int position;
    public boolean started;
    // The progress tracker has been sent.
    public boolean progressed;
    /**
     * True only between onResume and onPause; startPlayer defers playback while it is false.
     */
    public boolean resumed;
    /**
     * Starts true so the first onResume, or onVideoPrepared if the player is not ready yet, starts
     * playback.
     */
    public boolean playOnResume = true;
    /**
     * Guards close so CLOSE is sent and finish is called only once.
     */
    public boolean closed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ad = extras.getParcelable("nend2Ad");
            spotId = extras.getInt("spotId");
            resultReceiver = extras.getParcelable("receiver");
            muted = extras.getBoolean("mute");
        }
        boolean completed = false;
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
            completed = savedInstanceState.getBoolean("completed");
            // A saved mute state overrides the intent extra, and the extra serves as the default.
            muted = savedInstanceState.getBoolean("mute", muted);
            started = savedInstanceState.getBoolean("started");
            progressed = savedInstanceState.getBoolean("progressed");
        }
        // Returning here, before any view or thread exists, is why onDestroy checks every resource
        // for null.
        if (ad == null || TextUtils.isEmpty(ad.localVideoPath)) {
            SdkUtils.logError("No playable video ad.");
            send(VideoEvent.FAILED_PLAY, null);
            finish();
            return;
        }

        FrameLayout root = new FrameLayout(this);
        root.setId(ViewIds.root_activity_video_ad);
        root.setBackgroundColor(Color.BLACK);
        root.addView(createMainView(), match());
        // Added after the main layer, so the end-card area draws on top of it.
        root.addView(createEndCard(completed), match());
        setContentView(root);

        // Started only after both web views exist, since they feed the queue this thread reads.
        eventThread = new Thread(new EventQueueLoop(this));
        eventThread.start();

        // A screen recreated after completion skips the player and shows the end card directly;
        // createEndCard was given true, so it installed PlayCompleteListener.
        if (completed) {
            playbackState = PlaybackState.COMPLETED;
            mainView.setVisibility(View.GONE);
            endCardArea.setVisibility(View.VISIBLE);
        } else {
            videoPlayer.setVideoPath(ad.localVideoPath);
            // SHOWN is sent only on first creation, not when the screen is recreated.
            if (savedInstanceState == null) {
                send(VideoEvent.SHOWN, null);
            }
        }
    }

    public View createMainView() {
        RelativeLayout main = new RelativeLayout(this);
        videoPlayer = new NendAdVideoView(this);
        videoPlayer.setId(ViewIds.player_of_video_ad);
        videoPlayer.setCallback(new PlayerCallback(this));
        videoPlayer.setMute(muted);
        // Resumes from the restored position, which is 0 on first creation.
        videoPlayer.seekTo(position);
        videoPlayer.setOnClickListener(new ToggleClickListener(this));
        main.addView(videoPlayer, new RelativeLayout.LayoutParams(-1, -1));

        // A non-empty override is used in place of the ad's own playing HTML.
        String html = TextUtils.isEmpty(ad.htmlOnPlayingOverride) ? ad.htmlOnPlaying : ad.htmlOnPlayingOverride;
        if (!TextUtils.isEmpty(html)) {
            playingView = new PlayingWebView(this, eventQueue);
            playingView.setBackgroundColor(Color.TRANSPARENT);
            playingView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            main.addView(playingView, new RelativeLayout.LayoutParams(-1, -1));
        }

        ActionButton cta = new ActionButton(this);
        cta.setText(ad.ctaButtonText);
        cta.setOnClickListener(new ButtonClickListener(new ActivityHolder(this)));
        MuteButton muteButton = MuteButton.create(this, new PanelListener(this));
        // Checked means sound on, hence the inverted mute flag.
        muteButton.setChecked(!muted);
        overlay = new OverlayLayout(this, cta, muteButton);
        // Full width, and height wrapped to the buttons.
        main.addView(overlay, new RelativeLayout.LayoutParams(-1, -2));

        ImageButton close = new ImageButton(this);
        close.setId(ViewIds.video_ad_basic_action_close);
        close.setBackgroundResource(ResourceIds.nend_ad_video_close);
        close.setOnClickListener(new CloseClickListener(this));
        // A skippable ad shows the close button once skipOffset seconds have played.
        close.setVisibility(skipOffsetMsec() == 0 ? View.VISIBLE : View.INVISIBLE);
        closeButton = close;
        main.addView(new VideoOverlayLayout(this, close, infoButton()), new RelativeLayout.LayoutParams(-1, -1));
        mainView = main;
        return main;
    }

    public View createEndCard(boolean completed) {
        RelativeLayout area = new RelativeLayout(this);
        area.setId(ViewIds.end_card_actions_area);
        endCardView = new EndCardView(this, eventQueue);
        endCardView.setEndCardClientListener(new ProgressListener(this));
        // The completed flag chooses which page event handler the end card gets.
        endCardView.setMraidEventHandler(completed ? new PlayCompleteListener(this) : new ControlsListener(this));
        // Stays invisible until handleReady sees the page loaded and the video completed.
        endCardView.setVisibility(View.INVISIBLE);
        String url = TextUtils.isEmpty(ad.resourceOverride) ? ad.resourceUrl : ad.resourceOverride;
        if (!TextUtils.isEmpty(url)) {
            endCardView.loadContent(url);
        }
        area.addView(endCardView, new RelativeLayout.LayoutParams(-1, -1));
        ActionButton2 done = new ActionButton2(this);
        done.setBackgroundResource(ResourceIds.nend_ad_video_close);
        done.setOnClickListener(new CompleteClickListener(new ActivityCallback(this)));
        area.addView(new VideoOverlayLayout(this, done, infoButton()), new RelativeLayout.LayoutParams(-1, -1));
        // The whole area stays GONE until showEndCard fades it in or onCreate restores a completed
        // screen.
        area.setVisibility(View.GONE);
        endCardArea = area;
        return area;
    }

    public View infoButton() {
        ImageButton info = new ImageButton(this);
        info.setId(ViewIds.video_ad_basic_action_optout);
        info.setBackgroundResource(ResourceIds.nend_ad_video_information);
        info.setOnClickListener(new InformationClickListener(this));
        return info;
    }

    public static FrameLayout.LayoutParams match() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public int skipOffsetMsec() {
        // skipOffset is in seconds, so 5 gives 5000 ms. A non-skippable ad gets Integer.MAX_VALUE,
        // so its close button starts invisible and onVideoProgress never reaches the offset.
        return ad instanceof SkippableAd ? ((SkippableAd) ad).skipOffset * 1000 : Integer.MAX_VALUE;
    }

    public void send(VideoEvent event, Bundle data) {
        // With no receiver the event is dropped.
        if (resultReceiver != null) {
            resultReceiver.send(event.ordinal(), data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (playOnResume) {
            startPlayer(getApplicationContext(), false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Only a video that is actually playing is paused. playOnResume is then set so onResume
        // restarts it, and the tracker is sent with its current state.
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            playOnResume = true;
            videoPlayer.pauseSilently();
            tracker.track(this, ad.trackingUrl, tracker.state);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each key written here is read back in onCreate.
        outState.putInt("position", videoPlayer.getCurrentPosition());
        outState.putBoolean("completed", playbackState == PlaybackState.COMPLETED);
        outState.putBoolean("mute", muted);
        outState.putBoolean("started", started);
        outState.putBoolean("progressed", progressed);
    }

    @Override
    protected void onDestroy() {
        // The event thread is interrupted so its loop can end along with the activity.
        if (eventThread != null) {
            eventThread.interrupt();
        }
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        fadeController.cancelAll();
        if (playingView != null) {
            playingView.destroy();
        }
        if (endCardView != null) {
            endCardView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back acts as the close button, and only where one is shown.
        if (playbackState == PlaybackState.COMPLETED || closeButton.getVisibility() == View.VISIBLE) {
            clickClose(this);
        }
    }

    /**
     * Plays the video from the saved position (from 0 when restart is true). While the screen is
     * not resumed, playback waits for onResume.
     */
    public void startPlayer(Context context, boolean restart) {
        // A finishing screen, a missing player or a completed video never restarts.
        if (isFinishing() || videoPlayer == null || playbackState == PlaybackState.COMPLETED) {
            return;
        }
        if (restart) {
            videoPlayer.seekTo(0);
        }
        // Not resumed: the request is remembered and onResume makes it again.
        if (!resumed) {
            playOnResume = true;
            return;
        }
        // Before the player is prepared the flag stays true, so onVideoPrepared calls startPlayer
        // again. Once prepared, the flag clears and a later onVideoPrepared does not restart
        // playback.
        playOnResume = !videoPlayer.prepared;
        videoPlayer.start();
    }

    public void onVideoPrepared() {
        // duration stays 0 until this runs.
        duration = NendAdVideoView.getDuration(videoPlayer);
        if (playOnResume) {
            startPlayer(getApplicationContext(), false);
        }
    }

    public void onVideoStarted() {
        // Only the first start sends the impression and START. started is saved, so a recreated
        // screen does not send them again, and a resume after a pause only updates the state.
        if (!started) {
            started = true;
            tracker.track(this, ad.clickUrl, VideoAd.VideoAdEventType.IMPRESSION);
            send(VideoEvent.START, null);
        }
        playbackState = PlaybackState.PLAYING;
        if (playingView != null) {
            playingView.notifyState(playbackState, false);
        }
    }

    public void onVideoProgress(int totalMsec, int remainingMsec) {
        // For example, 30000 ms total with 12000 remaining gives position 18000.
        position = totalMsec - remainingMsec;
        // The progress tracker's offset is in seconds (-1 when the ad has none).
        if (!progressed && ad.duration >= 0 && position >= ad.duration * 1000) {
            // With ad.duration 10 this fires at position 10000 or later, and only once, since
            // progressed is saved across recreation.
            progressed = true;
            tracker.track(this, ad.endCardUrl, tracker.state);
        }
        // The close button appears once position reaches the skip offset and then stays visible.
        if (position >= skipOffsetMsec() && closeButton.getVisibility() != View.VISIBLE) {
            closeButton.setVisibility(View.VISIBLE);
        }
        // The check on totalMsec avoids dividing by zero. In the example above the page gets 0.6
        // played and 0.4 remaining.
        if (playingView != null && totalMsec > 0) {
            playingView.notifyProgress(position, playbackState, (float) position / totalMsec, (float) remainingMsec / totalMsec, false);
        }
    }

    public void onVideoStopped(int msec, boolean completion) {
        position = msec;
        // A stop that is not completion is a pause: only the state changes and the page is told.
        if (!completion) {
            playbackState = PlaybackState.PAUSING;
            if (playingView != null) {
                playingView.notifyState(playbackState, false);
            }
            return;
        }
        tracker.track(this, ad.skipUrl, VideoAd.VideoAdEventType.COMPLETED);
        Bundle stop = new Bundle();
        stop.putBoolean("videoIsCompletion", true);
        send(VideoEvent.STOP, stop);
        // Only a RewardAd sends REWARDED, and the ad travels in the bundle under the same key the
        // intent used.
        if (ad instanceof RewardAd) {
            Bundle reward = new Bundle();
            reward.putParcelable("nend2Ad", ad);
            send(VideoEvent.REWARDED, reward);
        }
        showEndCard();
    }

    public void onVideoError(int errorCode, String errorMessage) {
        SdkUtils.logError("Video error " + errorCode + ": " + errorMessage);
        // No CLOSE is sent on an error, because close is not called.
        send(VideoEvent.FAILED_PLAY, null);
        finish();
    }

    /**
     * The video has ended or was skipped: the playing part goes and the end card area fades in.
     */
    public void showEndCard() {
        playbackState = PlaybackState.COMPLETED;
        // The player is paused silently so nothing keeps playing behind the end card.
        videoPlayer.pauseSilently();
        mainView.setVisibility(View.GONE);
        // The listener is set before the fade starts, so it observes this fade.
        fadeController.listener = new ViewVisibilityListener(this);
        fadeController.fade(0, endCardArea, true, false);
    }

    public void handleClick() {
        // Playback pauses before the URL opens. clickAdOnPlaying restarts it, but this method
        // alone does not.
        videoPlayer.pauseSilently();
        tracker.track(this, ad.mraidUrl, VideoAd.VideoAdEventType.CLICKED);
        SdkUtils.openUrl(this, ad.requestUrl);
        send(VideoEvent.CLICK_AD, null);
    }

    public boolean handleUrl(String url) {
        // Returns false for a non-network URL and opens nothing; true means the URL was opened.
        if (!URLUtil.isNetworkUrl(url)) {
            return false;
        }
        SdkUtils.openUrl(this, url);
        return true;
    }

    public void close() {
        if (!closed) {
            closed = true;
            send(VideoEvent.CLOSE, null);
            finish();
        }
    }

    public void setOverlayVisibility(int visibility) {
        overlay.setVisibility(visibility);
    }

    public static int getSpotId(InterstitialVideoScreen screen) {
        return screen.spotId;
    }

    public static BlockingQueue getEventQueue(InterstitialVideoScreen screen) {
        return screen.eventQueue;
    }

    public static void setReady(InterstitialVideoScreen screen, boolean ready) {
        screen.ready = ready;
    }

    /**
     * Shows the end card once its page has loaded and the video has ended.
     */
    public static void handleReady(InterstitialVideoScreen screen) {
        // Both conditions must hold, so this does nothing while the video is still playing or
        // before the page has loaded.
        if (screen.ready && screen.playbackState == PlaybackState.COMPLETED) {
            screen.endCardView.setVisibility(View.VISIBLE);
        }
    }

    // The video duration in ms (0 until prepared).
    public static int getDuration(InterstitialVideoScreen screen) {
        return screen.duration;
    }

    // Whether a page is shown while the video plays.
    public static boolean hasPlayingView(InterstitialVideoScreen screen) {
        return screen.playingView != null;
    }

    public static PlayingWebView getPlayingView(InterstitialVideoScreen screen) {
        return screen.playingView;
    }

    // A click on the end card.
    public static void clickAd(InterstitialVideoScreen screen) {
        screen.tracker.track(screen, screen.ad.htmlUrl, VideoAd.VideoAdEventType.CLICKED);
        SdkUtils.openUrl(screen, screen.ad.companionResourceUrl);
        screen.send(VideoEvent.CLICK_AD, null);
    }

    // A click on the page shown while the video plays: as the button, playback goes on a second later.
    public static void clickAdOnPlaying(InterstitialVideoScreen screen) {
        screen.handleClick();
        // The 1000 ms delay goes through the main-looper handler, so PlayerStartRunnable runs on
        // the UI thread.
        screen.handler.postDelayed(new PlayerStartRunnable(screen), 1000);
    }

    public static void clickClose(InterstitialVideoScreen screen) {
        // After completion a close finishes the screen; a close during playback leads to the end
        // card below.
        if (screen.playbackState == PlaybackState.COMPLETED) {
            screen.close();
            return;
        }
        // Closing while the video plays skips to the end card.
        Bundle stop = new Bundle();
        // videoIsCompletion false tells the receiver the video was skipped, and no REWARDED is
        // sent on this path.
        stop.putBoolean("videoIsCompletion", false);
        screen.send(VideoEvent.STOP, stop);
        screen.showEndCard();
    }

    public static void clickInformation(InterstitialVideoScreen screen) {
        // The advertising id lookup is submitted to run without waiting, and CLICK_INFO is sent at
        // once rather than after its result.
        ApiClient.getInstance().submit(new ApiClient.AdvertisingIdTask(screen.getApplicationContext()),
                new AdvertisingIdCallback(screen));
        screen.send(VideoEvent.CLICK_INFO, null);
    }

    public static void viewSource(InterstitialVideoScreen screen, String source, String origin) {
        SdkUtils.logDebug("viewSource from " + origin);
        SdkUtils.openUrl(screen, source);
    }

    /**
     * Places the video where the playing page asks: JSON {"x","y","width","height"} in dp.
     */
    public static void setVideoRect(InterstitialVideoScreen screen, String rect) {
        try {
            JSONObject json = new JSONObject(rect);
            float density = screen.getResources().getDisplayMetrics().density;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    Math.round(json.getInt("width") * density), Math.round(json.getInt("height") * density));
            params.leftMargin = Math.round(json.getInt("x") * density);
            params.topMargin = Math.round(json.getInt("y") * density);
            screen.videoPlayer.setLayoutParams(params);
        } catch (JSONException e) {
            // Malformed JSON or a missing key leaves the player's layout unchanged.
            SdkUtils.logError("Invalid video rect: " + rect);
        }
    }

    public static void onUrlHandled(InterstitialVideoScreen screen) {
        // Records the click and reports CLICK_AD without opening anything here.
        screen.tracker.track(screen, screen.ad.htmlUrl, VideoAd.VideoAdEventType.CLICKED);
        screen.send(VideoEvent.CLICK_AD, null);
    }
}
