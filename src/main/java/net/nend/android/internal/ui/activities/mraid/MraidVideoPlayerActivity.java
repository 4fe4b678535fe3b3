/*
 * Plays the video at the "url" extra in a full-screen VideoView with a close button, and finishes
 * through b. Field d (prepared) and resumed decide whether playback may run, and e keeps the
 * position. onPause saves the position, onResume seeks back to it and plays, and the instance
 * state carries it through recreation.
 */
package net.nend.android.internal.ui.activities.mraid;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.VideoView;

import app.ad.fullboard.ResourceIds;
import app.ad.fullboard.ViewIds;
import app.mraid.VideoCloseClickListener;
import app.mraid.VideoCompletionListener;
import app.mraid.VideoPreparedListener;

/**
 * Plays the video of mraid.playVideo(url) (extra "url") full screen; it closes at the end or on
 * the close button. The position is kept across pause and recreation.
 */
public class MraidVideoPlayerActivity extends Activity {

    /**
     * Built in onCreate; a(activity) hands it to the listeners built here.
     */
    public VideoView player;
    // Position to resume from.
    public int e;
    // The player is prepared.
    public boolean d;
    /**
     * True between onResume and onPause; b(activity) reports it.
     */
    public boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start has no saved state, so e stays 0 and playback begins at the start.
        if (savedInstanceState != null) {
            e = savedInstanceState.getInt("position");
        }
        FrameLayout root = new FrameLayout(this);
        player = new VideoView(this);
        player.setId(ViewIds.mraid_video_player);
        player.setOnPreparedListener(new VideoPreparedListener(this));
        player.setOnCompletionListener(new VideoCompletionListener(this));
        root.addView(player, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        ImageButton close = new ImageButton(this);
        close.setId(ViewIds.mraid_video_close);
        close.setBackgroundResource(ResourceIds.nend_ad_video_close);
        close.setOnClickListener(new VideoCloseClickListener(this));
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        setContentView(root);
        player.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Before preparation there is nothing to seek or start, so only the flag changes.
        if (d) {
            player.seekTo(e);
            player.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // The position is read before pausing. Example: leaving at 12000 ms stores 12000, and the
        // next onResume seeks to 12000 and plays.
        if (d) {
            e = player.getCurrentPosition();
            player.pause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the position captured by the latest onPause, so a recreated activity resumes from
        // it.
        outState.putInt("position", e);
    }

    public void b() {
        // Playback stops before finish, so sound ends together with the screen.
        player.stopPlayback();
        finish();
    }

    public static VideoView a(MraidVideoPlayerActivity activity) {
        return activity.player;
    }

    // Playback starts on prepare only while the screen is in front.
    public static boolean b(MraidVideoPlayerActivity activity) {
        return activity.resumed;
    }
}
