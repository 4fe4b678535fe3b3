/*
 * Wraps one native video ad's media info and playback state, and routes clicks, views, media
 * errors and the shown event to tracking requests, URL opening and a mediation listener. It is
 * built either from AdParams or from a Parcel through VideoCreator. Clicks arrive through
 * ClickListener instances that registerClickViews attaches, and handleClick and onViewed act only
 * once isActivated holds. The callback, and any listener passed to onMediaError, are cast to
 * MediationVideoListener, so they must be of that type.
 */
package ad.video.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.view.View;

import mediation.adapter.ads.core.video.MediationBridge;
import mediation.adapter.common.nativead.video.MediationVideoListener;

import ad.cache.SdkUtils;

import ad.net.ApiClient;

import ad.vast.VastAd;
import ad.vast.VastErrorCode;

import app.ad.fullboard.AdCallback;
import app.ad.fullboard.AdSpaceRequest;
import app.ad.fullboard.MediaErrorListener;
import app.ad.fullboard.NativeAd;
import app.ad.fullboard.NoClickView;

import app.ad.fullboard.internal.data.model.MediaInfo;

import app.nativead.video.NativeVideoConfig;
import app.nativead.video.VideoAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.nend.android.internal.ui.activities.formats.FullscreenVideoPlayingActivity;

public class NativeVideoAd implements Parcelable, NativeAd {
    interface Observer {
    }

    // Parceled formats are stored as their index in this list.
    public static final ArrayList<Format> supportedFormats = new SupportedFormats();
    /**
     * Weak, so holding the ad does not keep a context alive. It starts empty, so get() returns
     * null, and onMediaError then skips tracking.
     */
    public WeakReference<Context> contextRef = new WeakReference<>(null);
    public WeakReference<NativeVideoConfig> viewRef = new WeakReference<>(null);
    public Set<Observer> observers = new HashSet<>();
    public static final Parcelable.Creator<NativeAd> CREATOR = new VideoCreator();
    /**
     * A null state is treated as STANDBY by getState and as not ready by isPlayableAt.
     */
    public VideoAd state;
    /**
     * Holds a copy of the views last registered, so unregisterClickViews can detach the same
     * listeners even if the caller's list changes.
     */
    public ArrayList<View> clickableViews;
    public MediaInfo mediaInfo;
    public final Format format;
    public final int slot;
    public int position;
    public boolean muted;
    public AdCallback callback;
    public Bitmap thumbnail;

    /**
     * Reads fields in the order writeToParcel writes them: media info, format index into
     * supportedFormats, position, state index into VideoAd.eventTypes, then slot. Callback,
     * thumbnail and muted keep their defaults.
     */
    public NativeVideoAd(Parcel parcel, VideoCreator creator) {
        mediaInfo = parcel.readParcelable(MediaInfo.class.getClassLoader());
        format = supportedFormats.get(parcel.readInt());
        position = parcel.readInt();
        state = new VideoAd(VideoAd.eventTypes.get(parcel.readInt()));
        slot = parcel.readInt();
    }

    @Override
    public void onMediaError(int what, String extra, MediaErrorListener mediaErrorListener) {
        SdkUtils.logError("mediaProcessOnError: " + what + " :" + extra);
        Context context = contextRef.get();
        if (context != null) {
            // The ERRORCODE macro in the error URL is filled with the code for a problem
            // displaying the media file.
            String url = VastAd.replaceMacro(VastAd.TrackingMetric.ERRORCODE, mediaInfo.errorUrl,
                    Integer.toString(VastErrorCode.PROBLEM_DISPLAYING_MEDIAFILE.code));
            state.track(context, url, VideoAd.VideoAdEventType.ERROR);
        }
        if (mediaErrorListener != null) {
            ((MediationVideoListener) mediaErrorListener).forwarder.notifyVideoError();
        }
    }

    public NativeVideoAd(AdParams adParams) {
        this.mediaInfo = adParams.mediaInfo;
        this.format = adParams.format;
        AdSpaceRequest options = adParams.options;
        this.slot = adParams.slot;
        this.thumbnail = adParams.thumbnail;
        state = new VideoAd(VideoAd.VideoAdEventType.STANDBY);
    }

    @Override
    public void notifyShown(Context context) {
        // ApiClient resolves the advertising id, and GaidCallback then opens the page with that
        // result.
        ApiClient.getInstance().submit(
                new ApiClient.AdvertisingIdTask(context),
                new GaidCallback(this, context));
        if (callback != null) {
            ((MediationVideoListener) callback).forwarder.notifyLeftApplication();
        }
    }

    @Override
    public void handleClick(Context context, String url) {
        // A click before activation is dropped without tracking and without opening the URL.
        if (!isActivated()) {
            SdkUtils.logWarn("NendAdNativeVideo is not activated yet...");
            return;
        }
        // The click is tracked against the media's click URL, while the user is sent to the url
        // argument, which ClickListener fills with the click-through URL.
        state.track(context, mediaInfo.clickUrl, VideoAd.VideoAdEventType.CLICKED);
        SdkUtils.openUrl(context, url);
        if (callback != null) {
            MediationVideoListener client = (MediationVideoListener) callback;
            MediationBridge forwarder = client.forwarder;
            // onAdClicked goes out only when the bridge has a listener, but the left-application
            // notice is sent in either case.
            if (forwarder.hasListener()) {
                forwarder.listener.onAdClicked(forwarder.adapter);
            }
            client.forwarder.notifyLeftApplication();
        }
    }

    @Override
    public boolean isPlayableAt(int format, boolean muted) {
        return VideoAd.checkPlayable(this.mediaInfo,
                state != null && state.isReady(), format, muted);
    }

    @Override
    public VideoAd.VideoAdEventType getState() {
        if (state == null) {
            return VideoAd.VideoAdEventType.STANDBY;
        } else {
            return state.state;
        }
    }

    // Static accessors used by the listener classes.
    public static WeakReference<Context> getContextRef(NativeVideoAd video) {
        return video.contextRef;
    }

    public static MediaInfo getMediaInfo(NativeVideoAd video) {
        return video.mediaInfo;
    }

    public static int getSlot(NativeVideoAd video) {
        return video.slot;
    }

    @Override
    public void openFullscreen(Context context, ResultReceiver resultReceiver) {
        Intent intent = new Intent(context, FullscreenVideoPlayingActivity.class);
        intent.putExtras(FullscreenVideoPlayingActivity.a(position, mediaInfo, muted, resultReceiver));
        // An Activity context starts the player directly with a fade. Any other context needs
        // FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from outside
        // an Activity.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void registerClickViews(ArrayList<View> views) {
        clickableViews = new ArrayList<>(views);
        for (View view : views) {
            // Views marked NoClickView stay in the list but get no listener.
            if (!(view instanceof NoClickView)) {
                view.setOnClickListener(new ClickListener(this));
            }
        }
    }

    @Override
    public void onViewed(Context context) {
        if (!isActivated()) {
            SdkUtils.logWarn("NendAdNativeVideo is not activated yet...");
            return;
        }
        state.track(context, mediaInfo.viewedUrl, VideoAd.VideoAdEventType.VIEWED);
    }

    public final boolean isActivated() {
        // Activation means the state is IMPRESSION or any state declared after it, and media info
        // is present.
        return getState().ordinal() >= VideoAd.VideoAdEventType.IMPRESSION.ordinal()
                && mediaInfo != null;
    }

    @Override
    public void unregisterClickViews() {
        // Null means no views were ever registered, so there is nothing to detach.
        if (clickableViews != null) {
            for (View view : clickableViews) {
                if (!(view instanceof NoClickView)) {
                    view.setOnClickListener(null);
                }
            }
            clickableViews.clear();
        }
    }

    @Override
    public int describeContents() {
        // Zero: the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay in step with the Parcel constructor. Thumbnail, callback, muted and
        // the context are not written.
        dest.writeParcelable(mediaInfo, 0);
        dest.writeInt(format.ordinal());
        dest.writeInt(position);
        dest.writeInt(getState().ordinal());
        dest.writeInt(slot);
    }

    public static final class AdParams {
        public MediaInfo mediaInfo;
        public Format format;
        public AdSpaceRequest options;
        public int slot;
        public Bitmap thumbnail;
    }
}
