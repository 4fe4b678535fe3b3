/*
 * Creates and loads spotCount WebAds and appends each one that loads to the request's ads list. An
 * AdException only passes its code to the listener, and the loop goes on to the next spot.
 * Afterwards, even with zero spots or every load failing, the request's play state is set to
 * START.
 */
package ad.display;

import common.logging.CrashReporter;

public final class LoadSpotsRunnable implements Runnable {
  public final SpotLoadTask task;

  @Override
  public final void run() {
    if (task.adRequest.spotCount > 0) {
      for (int i = 0; task.adRequest.spotCount > i; i++) {
        try {
          new StringBuilder().append("spot id : ").append
              (task.adRequest.spotId);
          CrashReporter.log((Throwable) null);
          final AdController item =
              new WebAd(task.owner,
                  AdRequestParams.instance.context, task.adRequest.listener, true);
          item.loadContent(task.owner);
          task.adRequest.ads.add(item);

        } catch (AdException e) {
          task.adRequest.listener.onError(e.errorCode);
        }
      }
    }
    synchronized (this) {
      task.adRequest.setPlayState(PlayState.START);
    }
  }

  public LoadSpotsRunnable(SpotLoadTask task) {
    this.task = task;
  }
}
