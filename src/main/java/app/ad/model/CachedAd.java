/*
 * Represents a cached VAST or MRAID ad built from a server JSON object, together with the local
 * paths of its downloaded files, and can be passed between components as a Parcelable. The JSON
 * constructor fills the URL fields from the parsed VastAd for VAST and leaves them empty for other
 * types. setLocalPaths records where files were stored, and isUsable combines file presence, type
 * and a three day age limit to decide whether the ad can be shown. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package app.ad.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import ad.error.VastError;
import ad.vast.VastAd;
import ad.vast.VastErrorCode;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CachedAd implements Parcelable {
    /**
     * Parcelable requires this static CREATOR; CachedAdCreator rebuilds instances through the
     * Parcel constructor.
     */
    public static final Creator<CachedAd> CREATOR = new CachedAdCreator();

    public final String id;
    public VastAd.AdType adType;

    /**
     * Only set by the JSON constructor for VAST ads; it is not written to the Parcel, so a copy
     * read back from a Parcel has it null.
     */
    public VastAd vastAd;

    public String localPath;
    public final String requestUrl;
    public final String imageUrl;
    public final int duration;
    public String localVideoPath;
    public final String ctaButtonText;
    public final String optoutUrl;
    public final long createdAt;
    public final String videoUrl;
    public final String clickUrl;
    public final String trackingUrl;
    public final String closeUrl;
    public final String skipUrl;
    public final String endCardUrl;
    public final String mraidUrl;
    public final String htmlUrl;
    public final String errorUrl;

    public final int orientation;

    public CachedAd() {
        // Long.MAX_VALUE makes now minus createdAt negative, so isExpired is false for an instance
        // made this way.
        this.createdAt = Long.MAX_VALUE;
        this.id = "";
        this.imageUrl = "";
        this.adType = VastAd.AdType.VAST;
        this.vastAd = null;
        this.requestUrl = "";
        this.duration = 0;
        this.ctaButtonText = "";
        this.optoutUrl = "";
        this.orientation = 0;
        this.videoUrl = "";
        this.clickUrl = "";
        this.trackingUrl = "";
        this.closeUrl = "";
        this.skipUrl = "";
        this.endCardUrl = "";
        this.mraidUrl = "";
        this.htmlUrl = "";
        this.errorUrl = "";
    }

    public CachedAd(JSONObject json) throws VastError, JSONException {
        this.id = json.getString("id");
        // parseAdType can throw JSONException, which propagates like the missing-key errors from
        // getString and getInt.
        this.adType = VastAd.parseAdType(json.getString("adType"));
        this.orientation = json.getInt("orientation");

        // The creation time starts the three day validity window checked by isExpired.
        this.createdAt = System.currentTimeMillis();
        String optoutUrl = "";
        switch (adType) {
            case VAST:
                VastAd vastAd = new VastAd(json.getString("adm"));
                // A VastAd whose error tracker holds any code other than NONE aborts construction
                // with a VastError carrying that code and the ad's errorUrl.
                if (vastAd.errorTracker.errorCode != VastErrorCode.NONE) {
                    throw new VastError(vastAd.errorTracker.errorCode, vastAd.errorUrl);
                }
                this.vastAd = vastAd;
                this.imageUrl = this.vastAd.mediaFileUrl;
                this.requestUrl = this.vastAd.videoClickThrough;
                this.duration = (this.vastAd.progressOffset == -1) ? -1 : this.vastAd.progressOffset;
                // adInfo is optional; when it is absent or JSON null the call-to-action text is
                // empty.
                if (json.isNull("adInfo")) {
                    this.ctaButtonText = "";
                } else {
                    this.ctaButtonText = json.getJSONObject("adInfo").getString("ctaButtonText");
                }

                this.optoutUrl = this.vastAd.iconClickThrough;
                this.videoUrl = this.vastAd.errorUrl;
                this.clickUrl = this.vastAd.impressionUrl;
                this.trackingUrl = this.vastAd.pauseTracking;
                this.closeUrl = this.vastAd.skipTracking;
                this.skipUrl = this.vastAd.completeTracking;
                this.endCardUrl = this.vastAd.progressTracking;
                this.mraidUrl = this.vastAd.videoClickTracking;
                this.htmlUrl = this.vastAd.companionClickTracking;
                this.errorUrl = this.vastAd.trackingEventUrl;
                return;
            // MRAID reads privacy.optoutUrl and then falls through into default, so it shares the
            // empty requestUrl and the empty field values below; other types keep optoutUrl empty.
            case MRAID:
                optoutUrl = json.getJSONObject("privacy").getString("optoutUrl");
            default:
                this.requestUrl = "";
        }
        this.imageUrl = "";
        this.duration = 0;
        this.ctaButtonText = "";
        this.optoutUrl = optoutUrl;
        this.videoUrl = "";
        this.clickUrl = "";
        this.trackingUrl = "";
        this.closeUrl = "";
        this.skipUrl = "";
        this.endCardUrl = "";
        this.mraidUrl = "";
        this.htmlUrl = "";
        this.errorUrl = "";
    }

    public boolean isVast() {
        return this.adType == VastAd.AdType.VAST;
    }

    public boolean isMraid() {
        return this.adType == VastAd.AdType.MRAID;
    }

    /**
     * Only the video path is passed; localVideoPath stays null for non-VAST ads, so their
     * readiness depends on localPath alone.
     */
    public boolean isReady() {
        return this.filesExist(this.localVideoPath);
    }

    public void setLocalPaths(String imagePath, String videoPath) {
        this.localPath = imagePath;
        if (isVast()) {
            this.localVideoPath = videoPath;
        }
    }

    /**
     * ローカルファイルの存在を確認する
     */
    public boolean filesExist(String videoPath) {
        // Empty or null paths are skipped, so an ad with no recorded files counts as present.
        final List<String> paths = Arrays.asList(this.localPath, videoPath);

        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                final File file = new File(path);
                if (!file.exists()) {
                    return false;
                }
            }
        }

        return true;
    }

    public boolean isExpired() {
        final long validDuration = 259200000; // 3日
        final long now = System.currentTimeMillis();
        // 259200000 ms is 3 × 24 × 3600 × 1000; an ad created exactly three days ago is already
        // expired because the test is >=.
        return ((now - this.createdAt) >= validDuration);
    }

    public boolean isUsable() {
        return this.isReady() && (this.isVast() || this.isMraid()) && !this.isExpired();
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled
     *         by the Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest the {@link Parcel} to write to.
     * @param flags additional flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.requestUrl);
        dest.writeInt(this.orientation);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.duration);
        dest.writeString(this.localPath);
        dest.writeString(this.localVideoPath);
        dest.writeLong(this.createdAt);
        dest.writeString(this.ctaButtonText);
        dest.writeString(this.optoutUrl);
        dest.writeString(this.videoUrl);
        dest.writeString(this.clickUrl);
        dest.writeString(this.trackingUrl);
        dest.writeString(this.closeUrl);
        dest.writeString(this.skipUrl);
        dest.writeString(this.endCardUrl);
        dest.writeString(this.mraidUrl);
        dest.writeString(this.htmlUrl);
        dest.writeString(this.errorUrl);
        // The type is stored last as its string form and parsed back in the Parcel constructor.
        dest.writeString(this.adType.toString());
    }

    public CachedAd(Parcel src) {
        this.id = src.readString();
        this.requestUrl = src.readString();
        this.orientation = src.readInt();
        this.imageUrl = src.readString();
        this.duration = src.readInt();
        this.localPath = src.readString();
        this.localVideoPath = src.readString();
        this.createdAt = src.readLong();
        this.ctaButtonText = src.readString();
        this.optoutUrl = src.readString();
        this.videoUrl = src.readString();
        this.clickUrl = src.readString();
        this.trackingUrl = src.readString();
        this.closeUrl = src.readString();
        this.skipUrl = src.readString();
        this.endCardUrl = src.readString();
        this.mraidUrl = src.readString();
        this.htmlUrl = src.readString();
        this.errorUrl = src.readString();
        try {
            // If the stored type string cannot be parsed, the copy falls back to VAST.
            this.adType = VastAd.parseAdType(src.readString());
        } catch (JSONException e) {
            this.adType = VastAd.AdType.VAST;
        }
    }
}
