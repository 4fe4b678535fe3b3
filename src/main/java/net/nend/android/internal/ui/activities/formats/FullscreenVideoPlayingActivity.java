/*
 * Builds a full-screen ad video player entirely in code. onCreate reads the extras that a(int,
 * MediaInfo, boolean, ResultReceiver) packs, then lays out the video view, a bottom bar of
 * controls and a hidden replay button, and gives the media URL to the video view. Static accessors
 * read and write the shared fields position, muted, error, videoPath and p. c moves p to
 * COMPLETED, f moves it back to PREPARING, and onResume restarts playback only when p is PAUSING.
 * finish reports the close through the receiver a single time.
 */
package net.nend.android.internal.ui.activities.formats;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import app.ad.fullboard.ResourceIds;
import app.ad.fullboard.StringIds;
import app.ad.fullboard.ViewIds;
import app.ad.fullboard.internal.data.model.MediaInfo;
import app.sensor.location.PlaybackState;
import app.video.CloseClickListener;
import app.video.ControlsClickListener;
import app.video.ControlsToggleListener;
import app.video.MuteCheckListener;
import app.video.PlaybackClickListener;
import app.video.ReplayClickListener;
import app.video.VideoParams;
import app.video.VideoPlaybackListener;

import java.util.Map;

import net.nend.android.internal.ui.views.video.NendAdVideoView;

/**
 * Full-screen player of a native video ad. Everything is reported to the receiver of the inline
 * view: 1 closed, 2 click ("click_url"), 3 information, 10 started, 11 progress, 12 stopped,
 * 13 error.
 */
public class FullscreenVideoPlayingActivity extends Activity {

    public MediaInfo mediaInfo;
    public ResultReceiver receiver;
    public NendAdVideoView videoView;
    public View actionArea;
    public View replayArea;
    public String videoPath;
    /**
     * The position that playback resumes from. g seeks to it, onSaveInstanceState keeps it, and f
     * resets it to 0.
     */
    public int position;
    public boolean muted;
    // A playback error has happened: the next one closes the screen.
    public boolean error;
    /**
     * Guards finish so that code 1 reaches the receiver once, even when finish runs more than
     * once.
     */
    public boolean closed;
    /**
     * The screen's playback state. onResume reads it, and c and f set it.
     */
    public PlaybackState p = PlaybackState.PREPARING;

    /**
     * Packs the extras that onCreate reads back. The keys here and in onCreate must match, or
     * onCreate gets null or default values.
     */
    public static Bundle a(int position, MediaInfo mediaInfo, boolean muted, ResultReceiver receiver) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putParcelable("media_info", mediaInfo);
        bundle.putBoolean("muted", muted);
        bundle.putParcelable("receiver", receiver);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        mediaInfo = extras.getParcelable("media_info");
        receiver = extras.getParcelable("receiver");
        position = extras.getInt("position");
        muted = extras.getBoolean("muted");
        // After the activity is recreated, the saved position replaces the one passed at launch,
        // so playback goes on where it stopped instead of where the inline view was.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        // A tap anywhere on the root goes to ControlsToggleListener. The child views with their
        // own click listeners take their own taps first.
        root.setOnClickListener(new ControlsToggleListener(this));
        videoView = new NendAdVideoView(this);
        videoView.setId(ViewIds.native_video_fullscreen_videoview);
        videoView.setCallback(new VideoPlaybackListener(this));
        videoView.setMute(muted);
        // A width and height of -1 is MATCH_PARENT, so the video fills the black root. The control
        // bar below uses -1 by -2, which is full width and WRAP_CONTENT height.
        root.addView(videoView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));

        LinearLayout actions = new LinearLayout(this);
        actions.setId(ViewIds.native_video_fullscreen_action_area);
        ImageButton close = new ImageButton(this);
        close.setId(ViewIds.native_video_fullscreen_close);
        close.setBackgroundResource(ResourceIds.nend_ad_video_close);
        close.setOnClickListener(new CloseClickListener(this));
        actions.addView(close);
        ToggleButton volume = new ToggleButton(this);
        volume.setId(ViewIds.native_video_fullscreen_action_toggle_volume);
        volume.setBackgroundResource(ResourceIds.nend_ad_video_toggle_volume);
        volume.setTextOn("");
        volume.setTextOff("");
        // Checked means sound on.
        volume.setChecked(!muted);
        volume.setOnCheckedChangeListener(new MuteCheckListener(this));
        actions.addView(volume);
        ImageButton optout = new ImageButton(this);
        optout.setId(ViewIds.native_video_fullscreen_action_optout);
        optout.setBackgroundResource(ResourceIds.nend_ad_video_information);
        optout.setOnClickListener(new PlaybackClickListener(this));
        optout.setContentDescription(getString(StringIds.information));
        actions.addView(optout);
        Button cta = new Button(this);
        cta.setId(ViewIds.native_video_fullscreen_action_cta);
        cta.setBackgroundResource(ResourceIds.nend_ad_video_cta);
        cta.setOnClickListener(new ControlsClickListener(this));
        actions.addView(cta);
        root.addView(actions, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        actionArea = actions;

        Button replay = new Button(this);
        replay.setId(ViewIds.native_video_fullscreen_replay_area);
        replay.setText(StringIds.native_video_replay);
        replay.setOnClickListener(new ReplayClickListener(this));
        // Kept INVISIBLE rather than GONE so it keeps its layout space. c and f only switch
        // visibility between it and the control bar.
        replay.setVisibility(View.INVISIBLE);
        root.addView(replay, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        replayArea = replay;
        setContentView(root);

        // Stores the media URL as videoPath before playback starts, so that f can prepare the same
        // path again after a replay.
        a(this, mediaInfo.mediaUrl);
        videoView.setVideoPath(videoPath);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a screen whose state is PAUSING is restarted. In any other state the video view is
        // left as it is.
        if (p == PlaybackState.PAUSING) {
            g(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here stops playback whenever the screen leaves the foreground. onResume then
        // restarts it through g.
        videoView.pause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
    }

    @Override
    public void finish() {
        if (!closed) {
            closed = true;
            // Sends an empty bundle because code 1 needs no data.
            receiver.send(1, new Bundle());
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the video view's player when the activity is destroyed, which comes after
        // finish.
        videoView.release();
        super.onDestroy();
    }

    // The playback controls.
    public static View a(FullscreenVideoPlayingActivity activity) {
        return activity.actionArea;
    }

    public static void a(FullscreenVideoPlayingActivity activity, boolean muted) {
        activity.muted = muted;
    }

    /**
     * Gives the current mute flag, which the volume toggle's listener state follows.
     */
    public static boolean d(FullscreenVideoPlayingActivity activity) {
        return activity.muted;
    }

    public static NendAdVideoView e(FullscreenVideoPlayingActivity activity) {
        return activity.videoView;
    }

    public static ResultReceiver b(FullscreenVideoPlayingActivity activity) {
        return activity.receiver;
    }

    /**
     * Stores the latest playback position, which onSaveInstanceState and g use.
     */
    public static void a(FullscreenVideoPlayingActivity activity, int position) {
        activity.position = position;
    }

    // The video to play; null after an error, so a replay fails again and closes the screen.
    public static void a(FullscreenVideoPlayingActivity activity, String videoPath) {
        activity.videoPath = videoPath;
    }

    // The end view (replay).
    public static View i(FullscreenVideoPlayingActivity activity) {
        return activity.replayArea;
    }

    /**
     * The flag that decides whether a further playback error closes the screen.
     */
    public static boolean j(FullscreenVideoPlayingActivity activity) {
        return activity.error;
    }

    public static void b(FullscreenVideoPlayingActivity activity, boolean error) {
        activity.error = error;
    }

    // Playback stopped by an error: the replay view takes the controls' place.
    public static void c(FullscreenVideoPlayingActivity activity) {
        activity.p = PlaybackState.COMPLETED;
        activity.replayArea.setVisibility(View.VISIBLE);
        // The control bar is hidden so that only the replay button stays usable.
        activity.actionArea.setVisibility(View.INVISIBLE);
    }

    // Replay: from the start, with the controls back. A released player is prepared again.
    public static void f(FullscreenVideoPlayingActivity activity) {
        // Because position is reset to 0, the next g seeks to the start rather than to where
        // playback ended.
        activity.position = 0;
        activity.p = PlaybackState.PREPARING;
        activity.replayArea.setVisibility(View.INVISIBLE);
        activity.actionArea.setVisibility(View.VISIBLE);
        // When the view still holds a player, only the state and the views are reset here, and
        // restarting playback is left to whatever runs next.
        if (activity.videoView.player == null) {
            activity.videoView.setVideoPath(activity.videoPath);
        }
    }

    // Plays from the kept position once the player is prepared.
    public static void g(FullscreenVideoPlayingActivity activity) {
        // The seek comes before start so that playback begins at the kept position, not at the
        // view's current one.
        activity.videoView.seekTo(activity.position);
        activity.videoView.start();
    }

    // The call to action: the inline view opens the click URL, marked as a full-screen click.
    public static void h(FullscreenVideoPlayingActivity activity) {
        Uri.Builder url = Uri.parse(activity.mediaInfo.clickThroughUrl).buildUpon();
        // Each VideoParams entry is added as an extra query parameter. Uri.Builder encodes it and
        // keeps any query the click-through URL already has.
        for (Map.Entry<String, String> param : new VideoParams(activity).entrySet()) {
            url.appendQueryParameter(param.getKey(), param.getValue());
        }
        Bundle bundle = new Bundle();
        bundle.putString("click_url", url.build().toString());
        // Sent with code 2. The screen stays open, and the inline view acts on "click_url".
        activity.receiver.send(2, bundle);
    }
}
