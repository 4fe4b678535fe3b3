/*
 * Holds the fullscreen activity reference for tasks such as VideoProgressTask that need it.
 */
package ad.cache;

import jp.maio.sdk.android.AdFullscreenActivity;

public class FullscreenHost implements SdkMarkerD {
  public final AdFullscreenActivity activity;

  public FullscreenHost(AdFullscreenActivity target) {
    activity = target;
  }
}
