/*
 * Rebuilds ElapsedTimer instances from a Parcel for Android's Parcelable machinery.
 */
package app.sensor.location;

import android.os.Parcel;
import android.os.Parcelable;

public final class ElapsedTimerCreator implements Parcelable.Creator {

    public ElapsedTimer createFromParcel(Parcel in) {
        return new ElapsedTimer(in, null);
    }

    @Override
    public Object[] newArray(int size) {
        return null;
    }
}
