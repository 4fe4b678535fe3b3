/*
 * Listens to a fullscreen video ad, forwarding open, start, click, finish, close and failure
 * events to analytics and updating the activity's playback state when playback finishes. Finish
 * and close are each reported to analytics at most once per listener instance, guarded by boolean
 * flags. Closing also posts a ClosedAdTask to the main handler when a global listener is
 * registered.
 */
package ad.cache;

import jp.maio.sdk.android.AdFullscreenActivity;

public class FullscreenAdListener implements AdListener2 {
  public final AdFullscreenActivity activity;
  public boolean closed;
  public boolean finishReported;

  public FullscreenAdListener(AdFullscreenActivity activity) {
    this.activity = activity;
    finishReported = false;
  }

  @Override
  public void onInitialized() {
  }

  @Override
  public void onChangedCanShow(String zoneId, final boolean canShow) {
  }

  @Override
  public void onOpenAd(String zoneId) {
    AdAnalytics.onOpen(zoneId);
  }

  @Override
  public void onStartedAd(String zoneId) {
    AdAnalytics.onStart(zoneId);
  }

  @Override
  public void onFinishedAd(int playTime, boolean skipped, int duration, String zoneId) {
    AdPlaybackState callback = AdFullscreenActivity.e(activity);
    // An unskipped view counts as completed, and its play time is raised to the full duration; for
    // example, playTime 12000 with duration 15000 is reported as 15000.
    if (!skipped) {
      ++callback.completedCount;
      playTime = duration;
    }
    callback.onFinished(playTime, skipped, duration, callback.completedCount);

    callback.playTime = playTime;
    callback.skipped = skipped;
    if (!finishReported) {
      finishReported = true;
      AdAnalytics.onFinish(playTime, skipped, duration, zoneId);
    }
    AdFullscreenActivity.f(activity).stop();
  }

  @Override
  public void onClosedAd(String zoneId) {
    if (!closed) {
      AdAnalytics.onClose(zoneId);
      if (AdCallbacks.listener != null) {
        AsyncRunner.mainHandler.post(new ClosedAdTask(zoneId));
      }
      closed = true;
    }
  }

  @Override
  public void onClickedAd(String zoneId) {
    AdAnalytics.onClick(zoneId);
  }

  @Override
  public void onFailed(AdErrorType adErrorType, String messages) {
    AdAnalytics.onFail(AdErrorType.VIDEO, messages);
  }
}
