/*
 * Reports the video's current position and duration to the activity's playback state.
 */
package ad.cache;

import android.widget.VideoView;

import jp.maio.sdk.android.AdFullscreenActivity;

public class VideoProgressTask implements Runnable {
  public final FullscreenHost host;

  public VideoProgressTask(FullscreenHost __fullscreenHost) {
    host = __fullscreenHost;
  }

  @Override
  public void run() {
    // The task is a no-op unless both accessors return non-null and the playing flag is set, so it
    // can be scheduled at any time.
    if (AdFullscreenActivity.d(host.activity) != null && AdFullscreenActivity.d(host.activity).playing && AdFullscreenActivity.e(host.activity) != null) {

      int __duration = ((VideoView) AdFullscreenActivity.d(host.activity)).getDuration();
      int __currentPosition = ((VideoView) AdFullscreenActivity.d(host.activity)).getCurrentPosition();
      AdFullscreenActivity.e(host.activity).onProgress(__currentPosition, __duration);
    }
  }
}
