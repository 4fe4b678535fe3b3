/*
 * Carries a native video ad's URLs across Parcel boundaries. writeToParcel writes the six strings
 * in a fixed order, the Parcel constructor reads them back in that same order, and CREATOR lets
 * the framework rebuild instances and arrays.
 */
package app.ad.fullboard.internal.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The media of a native video ad: landing page (clickThroughUrl), click, viewed, media and error
 * URLs, and the base URL of its information page.
 */
public class MediaInfo implements Parcelable {

    public static final Parcelable.Creator<MediaInfo> CREATOR = new Parcelable.Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel source) {
            return new MediaInfo(source);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };

    public String clickThroughUrl;
    public String clickUrl;
    public String viewedUrl;
    public String mediaUrl;
    public String baseUrl;
    public String errorUrl;

    public MediaInfo() {
    }

    /**
     * Reads must follow exactly the order in which writeToParcel writes, because parcelled strings
     * carry no names; swapping two lines on either side would put each URL into the wrong field
     * without any error.
     */
    public MediaInfo(Parcel source) {
        clickThroughUrl = source.readString();
        clickUrl = source.readString();
        viewedUrl = source.readString();
        mediaUrl = source.readString();
        baseUrl = source.readString();
        errorUrl = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clickThroughUrl);
        dest.writeString(clickUrl);
        dest.writeString(viewedUrl);
        dest.writeString(mediaUrl);
        dest.writeString(baseUrl);
        dest.writeString(errorUrl);
    }
}
