/*
 * Parcel creator that rebuilds SkippableAd instances from a parcel and allocates typed arrays of
 * them.
 */
package app.ads.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class SkippableAdCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel parcel) {
		return new SkippableAd(parcel, null);
	}

	@Override
	public Object[] newArray(int size) {
		return new SkippableAd[size];
	}
}
