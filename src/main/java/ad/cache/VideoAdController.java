/*
 * Connects the fullscreen video activity to the player view, playback listener, repeating timer
 * and zone. The marker-typed fields are cast to VideoAdView, VideoView, AdPlaybackState and
 * RepeatingTimer, so the objects passed in must be of those types. Playback start and pause run on
 * the UI thread through VideoStartTask and VideoPauseTask, and events are sent to AdAnalytics by
 * zone id.
 */
package ad.cache;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import jp.maio.sdk.android.AdFullscreenActivity;
import util.text.TextBuilder;
import common.runtime.shared.error.report.CrashReporter;

public class VideoAdController implements AdViewControl {
    public final AdFullscreenActivity activity;
    public final CacheEntryMarker player;
    public final AdEventMarker listener;
    public final ViewLogMarker controls;
    public final AdData zone;

    /**
     * Set on the first report, so the complete event here and the start event in VideoStartTask
     * are each sent once per controller.
     */
    public boolean completeReported = false;
    public boolean startReported = false;

    public VideoAdController(AdFullscreenActivity activity, CacheEntryMarker player, AdEventMarker listener, ViewLogMarker controls, AdData zone) {
        this.activity = activity;
        this.player = player;
        this.listener = listener;
        this.controls = controls;
        this.zone = zone;
    }

    @Override
    public void openUrl(String url) {

        ((RepeatingTimer)this.controls).stop();
        // The timer is stopped before the url is handed to the activity.
        this.activity.a(url);
    }

    @Override
    public void showEndCard() {

        // Posts VideoStartTask to the UI thread; if posting throws, logs the exception, reports a
        // VIDEO error for the zone and finishes the activity.
        try {
            this.activity.runOnUiThread(new VideoStartTask(this));
        } catch (Exception ex) {
            CrashReporter.logException(ex);
            AdAnalytics.reportError(AdErrorType.VIDEO, this.zone.zoneId);

            this.activity.finish();
        }
    }

    @Override
    public int getAdStatus() {
        // Blocks the calling thread until the player's preparedLatch opens, then returns the
        // VideoView duration in milliseconds; an interrupt skips the wait.
        try {
            ((VideoAdView)this.player).preparedLatch.await();
        } catch (InterruptedException e) {
        }

        return ((VideoView)this.player).getDuration();
    }

    @Override
    public void showError(AdErrorType type) {
        AdAnalytics.reportError(type, this.zone.zoneId);
    }

    @Override
    public void pausePlayback() {
        this.activity.runOnUiThread(new VideoPauseTask(this));
    }

    @Override
    public void resumePlayback() {
        ((VideoAdView)this.player).mute();
    }

    @Override
    public void skipVideo() {
        ((VideoAdView)this.player).unmute();
    }

    @Override
    public void setSoundEnabled(Boolean aSwitch) {
        // Position and duration are converted to whole seconds. Example: 12500 ms of a 30000 ms
        // video gives position 12 and duration 30, so endPosition is 12 when aSwitch is true and
        // 30 when it is false.
        int position = ((VideoView)this.player).getCurrentPosition() / 1000;
        int duration = ((VideoView)this.player).getDuration() / 1000;
        int endPosition = aSwitch? position: duration;
        ((AdPlaybackState)this.listener).reportProgress(position, aSwitch, duration, ((VideoAdView)this.player).startCount);

        if (!this.completeReported) {
            this.completeReported = true;
            AdAnalytics.reportComplete(endPosition, aSwitch, duration, this.zone.zoneId);
        }

        ((RepeatingTimer)this.controls).stop();
    }

    @Override
    public void closeAd() {

        // Same as showEndCard: starts playback on the UI thread and finishes the activity if
        // posting fails.
        try {
            this.activity.runOnUiThread(new VideoStartTask(this));
        } catch (Exception ex) {
            CrashReporter.logException(ex);
            AdAnalytics.reportError(AdErrorType.VIDEO, this.zone.zoneId);

            this.activity.finish();
        }
    }

    @Override
    public void showMessage(String clickUrl) {
        // The click is reported to AdAnalytics after the uri is opened in a new task from the
        // activity's base context.
        TextBuilder.concat("clickUrl=", clickUrl);

        Context context = this.activity.getBaseContext();
        SdkUtils.openUriWithFlags(context, Uri.parse(clickUrl), Intent.FLAG_ACTIVITY_NEW_TASK);
        AdAnalytics.reportClick(this.zone.zoneId);
    }
}
