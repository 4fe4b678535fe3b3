/*
 * Captures a zone id and a can-show flag so that listener.onChangedCanShow can be handed off as a
 * Runnable and later called with exactly those values.
 */
package ad.cache;

public final class ChangedCanShowTask implements Runnable {
  public final AdListener2 listener;
  public final String zoneId;
  public final boolean canShow;

  public ChangedCanShowTask(final AdListener2 adListener2, final String zoneId, final boolean canShow) {
    listener = adListener2;
    this.zoneId = zoneId;
    this.canShow = canShow;
  }

  @Override
  public void run() {
    listener.onChangedCanShow(zoneId, canShow);
  }
}
