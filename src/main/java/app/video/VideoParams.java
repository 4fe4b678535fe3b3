/*
 * Map that starts with a single entry: key ifs with value 1.
 */
package app.video;

import java.util.HashMap;

import net.nend.android.internal.ui.activities.formats.FullscreenVideoPlayingActivity;

public class VideoParams extends HashMap<String, String> {
    public VideoParams(FullscreenVideoPlayingActivity activity) {
        put("ifs", "1");
    }
}
