/*
 * Builds CachedAd objects from a Parcel through its Parcel constructor and allocates CachedAd
 * arrays for Parcelable.
 */
package app.ad.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class CachedAdCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return new CachedAd(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new CachedAd[size];
    }
}
