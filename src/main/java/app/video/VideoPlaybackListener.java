/*
 * Turns video view callbacks into state changes on the fullscreen activity and into numbered
 * messages sent through FullscreenVideoPlayingActivity.b. The codes are 10 on start, 11 on
 * progress, 12 on stop and 13 on error, each with a Bundle. activity.p tracks playback, and
 * ControlsToggleListener reads it.
 */
package app.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.sensor.location.PlaybackState;

import net.nend.android.internal.ui.activities.formats.FullscreenVideoPlayingActivity;
import net.nend.android.internal.ui.views.video.NendAdVideoView;

public class VideoPlaybackListener implements NendAdVideoView.Callback {

    public final FullscreenVideoPlayingActivity activity;

    public VideoPlaybackListener(FullscreenVideoPlayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared() {
        FullscreenVideoPlayingActivity.g(activity);
    }


    @Override
    public void onStarted() {
        // Code 10 goes out only on entering PLAYING from another state, so a repeated start does
        // not resend it.
        if (activity.p != PlaybackState.PLAYING) {
            FullscreenVideoPlayingActivity.b(activity).send(10, new Bundle());
        }
        activity.p = PlaybackState.PLAYING;

    }

    @Override
    public void onProgress(int totalMsec, int remainingMsec) {
        // Elapsed time is total minus remaining: 30000 and 12000 give 18000.
        FullscreenVideoPlayingActivity.a(activity, totalMsec - remainingMsec);
        Bundle bundle = new Bundle();
        bundle.putInt("totalMsec", totalMsec);
        bundle.putInt("remainingMsec", remainingMsec);
        FullscreenVideoPlayingActivity.b(activity).send(11, bundle);
    }

    @Override
    public void onStopped(int msec, boolean isCompletion) {
        Bundle bundle = new Bundle();
        bundle.putInt("msec", msec);
        bundle.putBoolean("isCompletion", isCompletion);
        FullscreenVideoPlayingActivity.b(activity).send(12, bundle);
        FullscreenVideoPlayingActivity.a(activity, msec);
        // A completed stop sets COMPLETED, shows the view from i and hides the one from a; any
        // other stop only sets PAUSING.
        if (isCompletion) {
            activity.p = PlaybackState.COMPLETED;
            FullscreenVideoPlayingActivity.i(activity).setVisibility(View.VISIBLE);
            FullscreenVideoPlayingActivity.a(activity).setVisibility(View.INVISIBLE);
        }else{
            activity.p = PlaybackState.PAUSING;
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        Bundle bundle = new Bundle();
        bundle.putInt("errorCode", errorCode);
        bundle.putString("errorMessage", errorMessage);
        FullscreenVideoPlayingActivity.b(activity).send(13, bundle);

        // If j returns false, the player is paused silently and released, and then a VideoStopTask
        // is posted to the main looper.
        if (FullscreenVideoPlayingActivity.j(activity)) {
            activity.finish();
        } else {
            FullscreenVideoPlayingActivity.b(activity, true);
            FullscreenVideoPlayingActivity.e(activity).pauseSilently();
            FullscreenVideoPlayingActivity.e(activity).release();
            FullscreenVideoPlayingActivity.a(activity, null);
            new Handler(Looper.getMainLooper()).post(new VideoStopTask(this));
        }
    }
}
