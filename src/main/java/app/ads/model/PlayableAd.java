package app.ads.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayableAd extends BaseAd {

	public static final Parcelable.Creator<PlayableAd> CREATOR = new PlayableAdCreator();

	/**
	 * Reads the base fields only; a playable ad adds none.
	 */
	public PlayableAd(Parcel parcel, PlayableAdCreator creator) {
		super(parcel);
	}
}
