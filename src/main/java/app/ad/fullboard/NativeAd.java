/*
 * Declares what the views of a native video ad call on it: shown and viewed notices, clicks and
 * click-view registration, playability checks, media error reports, and opening full screen with a
 * ResultReceiver for its events.
 */
package app.ad.fullboard;

import android.content.Context;
import android.os.ResultReceiver;
import android.view.View;

import app.nativead.video.VideoAd;

import java.util.ArrayList;

/**
 * A native video ad as its views use it.
 */
public interface NativeAd {

    /**
     * Parceled by ordinal.
     */
    enum Format {
        /**
         * FullScreen is ordinal 0 and LP ordinal 1, so reordering these changes what a parcel
         * decodes.
         */
        FullScreen,
        LP
    }

    void onMediaError(int what, String extra, MediaErrorListener mediaErrorListener);

    void notifyShown(Context context);

    void handleClick(Context context, String url);

    boolean isPlayableAt(int format, boolean muted);

    VideoAd.VideoAdEventType getState();

    void openFullscreen(Context context, ResultReceiver resultReceiver);

    void registerClickViews(ArrayList<View> views);

    void onViewed(Context context);

    void unregisterClickViews();
}
