/*
 * A list prefilled with seven video ad event types in a fixed order, from STANDBY through ERROR.
 * Because it is an ArrayList, callers can still change it after construction.
 */
package app.nativead.video;

import java.util.ArrayList;

public final class VideoEventTypes extends ArrayList<VideoAd.VideoAdEventType> {
    public VideoEventTypes() {
        add(VideoAd.VideoAdEventType.STANDBY);
        add(VideoAd.VideoAdEventType.IMPRESSION);
        add(VideoAd.VideoAdEventType.VIEWED);
        add(VideoAd.VideoAdEventType.COMPLETED);
        add(VideoAd.VideoAdEventType.CLICKED);
        add(VideoAd.VideoAdEventType.FINISH);
        add(VideoAd.VideoAdEventType.ERROR);
    }
}
