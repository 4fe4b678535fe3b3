package ad.cache;

import android.net.Uri;

import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import common.runtime.shared.error.report.CrashReporter;

/**
 * One creative of a campaign, as the media config gives it, with the state of its cached media
 * file ("creative" extra of the player activities).
 */
public class AdController implements AdVideoMarker, Serializable {

    public enum MediaType {
        Video,
        HtmlVideo,
    }

    public enum Status {
        None,
        Cached,
    }

    public final AdSettings settings;
    public final MediaType type;
    public final int campaignId;
    /** The campaign (ad) this creative belongs to. */
    public final int adId;
    public final int creativeId;
    /** Where the media file (video, or zipped HTML) is downloaded from. */
    public final String mediaUrl;
    public final String clickUrl;
    public final String clickTrackingUrl;
    public final String viewCompletedTrackingUrl;
    public final int forceViewSeconds;

    public Status status = Status.None;
    public ArrayList<String> cachedItems = new ArrayList<>();
    public String cachePath = "";
    public String cacheUrl = "";

    public AdController(AdSettings settings, JSONObject json) {
        this.settings = settings;
        this.type = MediaType.valueOf(json.optString("type", "Video"));
        this.campaignId = settings.id;
        this.adId = settings.id;
        this.creativeId = json.optInt("creative_id");
        this.mediaUrl = json.optString("media_url");
        this.clickUrl = json.optString("click_url");
        this.clickTrackingUrl = json.optString("click_tracking_url");
        this.viewCompletedTrackingUrl = json.optString("view_completed_tracking_url");
        this.forceViewSeconds = json.optInt("force_view_seconds");
    }

    public void reset() {
        cachedItems.clear();
        cachePath = "";
        cacheUrl = "";
    }

    /**
     * Takes over the cached media of the registered controller of the same creative.
     */
    public void bind(AdController other) {
        status = other.status;
        cachedItems = new ArrayList<>(other.cachedItems);
        cachePath = other.cachePath;
        cacheUrl = other.cacheUrl;
    }

    /**
     * Downloads the media file into cacheDir/creativeId unless it is there already.
     */
    public void prepare() throws CacheException {
        File dir = new File(CrashReporter.getCacheDirPath(), String.valueOf(creativeId));
        String name = Uri.parse(mediaUrl).getLastPathSegment();
        if (name != null) {
            name = new File(name).getName();
            if (name.isEmpty() || name.equals(".") || name.equals("..")) {
                name = null;
            }
        }
        File file = new File(dir, name == null ? "media" : name);
        if (!file.exists()) {
            dir.mkdirs();
            if (!CrashReporter.download(mediaUrl, file)) {
                throw new CacheException(AdErrorType.NETWORK);
            }
        }
        cachedItems.clear();
        cachedItems.add(file.getAbsolutePath());
        cachePath = file.getAbsolutePath();
        cacheUrl = mediaUrl;
        status = Status.Cached;
    }
}
