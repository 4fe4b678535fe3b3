package app.nativead.video;

import android.content.Context;
import android.text.TextUtils;

import ad.cache.SdkUtils;
import ad.net.ApiClient;
import app.ad.fullboard.internal.data.model.MediaInfo;
import app.ad.request.NetworkChecker;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State of a native video ad and the sending of its tracking URLs. A URL that cannot be sent
 * because the network is down is kept as a file in the no-backup queue folder, and sent by
 * dispatch when the network comes back (NetworkChecker's listener).
 */
public class VideoAd {

    /**
     * The order counts: NativeVideoAd treats every state from IMPRESSION on as activated, and
     * parcels the state by its index in eventTypes.
     */
    public enum VideoAdEventType {
        STANDBY,
        IMPRESSION,
        VIEWED,
        COMPLETED,
        CLICKED,
        FINISH,
        ERROR
    }

    public static final ArrayList<VideoAdEventType> eventTypes = new VideoEventTypes();

    public VideoAdEventType state;

    public VideoAd(VideoAdEventType state) {
        this.state = state;
    }

    /**
     * The ad can still be played unless it has failed.
     */
    public boolean isReady() {
        return state != VideoAdEventType.ERROR;
    }

    /**
     * Playable when the ad is ready and has a media file.
     */
    public static boolean checkPlayable(MediaInfo mediaInfo, boolean ready, int format, boolean muted) {
        return ready && mediaInfo != null && !TextUtils.isEmpty(mediaInfo.mediaUrl);
    }

    /**
     * Moves the ad to the given state and sends the URL (an empty URL sends nothing). Offline, the
     * URL is queued and sent by dispatch once the network is back.
     */
    public void track(Context context, String url, VideoAdEventType type) {
        state = type;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        NetworkChecker checker = NetworkChecker.instance;
        if (checker.isConnected()) {
            ApiClient.getInstance().submit(new ApiClient.HttpRequestTask<String>(url), new VideoEventTrackCallback(this));
            return;
        }
        try {
            JSONObject event = new JSONObject();
            event.put("url", url);
            SdkUtils.queueEventJson(context, event);
        } catch (JSONException e) {
            SdkUtils.logWithPriority(6, "Failed to queue video event.", e);
        }
        checker.listener = new NativeVideoAdFactory(this, context.getApplicationContext());
    }

    /**
     * Sends every queued URL and deletes its file.
     */
    public static void dispatch(VideoAd owner, Context context) {
        File dir = SdkUtils.getNoBackupDir(context, ".nend_sdk_queue_video_event");
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            try {
                String url = new JSONObject(SdkUtils.readFile(file)).getString("url");
                ApiClient.getInstance().submit(new ApiClient.HttpRequestTask<String>(url), new VideoEventSendCallback(owner));
            } catch (JSONException e) {
                SdkUtils.logWithPriority(6, "Failed to read video event.", e);
            }
            file.delete();
        }
    }
}
