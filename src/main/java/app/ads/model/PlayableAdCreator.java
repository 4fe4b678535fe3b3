/*
 * Parcel creator that rebuilds PlayableAd instances from a parcel and allocates typed arrays of
 * them.
 */
package app.ads.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class PlayableAdCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel parcel) {
		return new PlayableAd(parcel, null);
	}

	@Override
	public Object[] newArray(int size) {
		return new PlayableAd[size];
	}
}
