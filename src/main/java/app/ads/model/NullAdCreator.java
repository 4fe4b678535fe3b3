/*
 * Parcel creator that builds nothing: both methods return null whatever the input.
 */
package app.ads.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class NullAdCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel parcel) {
		return null;
	}

	@Override
	public Object[] newArray(int size) {
		return null;
	}
}
