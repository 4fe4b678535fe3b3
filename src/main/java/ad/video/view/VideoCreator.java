/*
 * Rebuilds NativeVideoAd instances from a Parcel for the CREATOR field, and allocates NativeAd
 * arrays of the requested size.
 */
package ad.video.view;

import android.os.Parcel;
import android.os.Parcelable;

import app.ad.fullboard.NativeAd;

public final class VideoCreator implements Parcelable.Creator {
    @Override
    public NativeAd createFromParcel(Parcel source) {
        return new NativeVideoAd(source, null);
    }

    @Override
    public NativeAd[] newArray(int size) {
        return new NativeAd[size];
    }
}
