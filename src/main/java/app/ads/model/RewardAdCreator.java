/*
 * Parcel creator that rebuilds RewardAd instances from a parcel and allocates typed arrays of
 * them.
 */
package app.ads.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class RewardAdCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel parcel) {
		return new RewardAd(parcel, null);
	}

	@Override
	public Object[] newArray(int size) {
		return new RewardAd[size];
	}
}
