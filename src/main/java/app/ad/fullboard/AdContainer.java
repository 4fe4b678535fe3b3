package app.ad.fullboard;

import jp.co.daldaro.android.lib.R;

/**
 * Dimension resource ids of the video ad overlays.
 */
public final class AdContainer {

    public static final int nend_video_ad_overlay_content_size = R.dimen.nend_video_ad_overlay_content_size;

    public static final int nend_video_ad_overlay_elements_margin = R.dimen.nend_video_ad_overlay_elements_margin;
}
