/*
 * Passes a click on a registered view to the ad's handleClick, with the ad's current context
 * (possibly null) and its click-through URL.
 */
package ad.video.view;

import android.view.View;

public class ClickListener implements View.OnClickListener {
    public final NativeVideoAd nativeVideo;

    public ClickListener(NativeVideoAd nativeVideo) {
        this.nativeVideo = nativeVideo;
    }
    @Override
    public void onClick(View view) {
        nativeVideo.handleClick(nativeVideo.contextRef.get(), nativeVideo.mediaInfo.clickThroughUrl);
    }
}
