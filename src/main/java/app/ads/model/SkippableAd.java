/*
 * Skippable ad model that adds a skip offset to the base ad, taken from VAST data or from the
 * MRAID interstitial settings. It can also wrap an AdResponse in an otherwise empty ad.
 */
package app.ads.model;

import android.os.Parcel;
import android.os.Parcelable;

import ad.error.ErrorException;
import app.ads.model.AdResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SkippableAd extends BaseAd {

	public static final Parcelable.Creator<SkippableAd> CREATOR = new SkippableAdCreator();

	public final int skipOffset;

	public AdResponse response;

	public SkippableAd(Parcel parcel, SkippableAdCreator creator) {
		super(parcel);
		skipOffset = parcel.readInt();
	}

	/**
	 * Builds an empty ad with the no-argument constructor, resets its paths and overrides to empty
	 * strings, and attaches the given response. The skip offset stays 0.
	 */
	public static SkippableAd create(AdResponse adResponse) {
		SkippableAd ad = new SkippableAd();
		// A fresh ad has empty markup, so isMraid is false here and localMraidPath keeps the empty
		// value set in the base constructor.
		if (ad.isMraid()) {
			ad.localMraidPath = "";
		}
		ad.localPath = "";
		if (ad.isVast()) {
			ad.localVideoPath = "";
		}
		ad.resourceOverride = "";
		ad.resourceUrl = null;
		ad.htmlOnPlayingOverride = "";
		ad.htmlOnPlaying = null;

		ad.response = adResponse;

		return ad;
	}

	public SkippableAd() {
		super();
		skipOffset = 0;
	}

	public SkippableAd(JSONObject object) throws ErrorException, JSONException {
		super(object);
		int offset = 0;
		// VAST ads use the parsed VAST skip offset, and MRAID ads require an "interstitial" object
		// containing skipOffset. Any other type keeps 0.
		switch (adType) {
			case VAST:
				offset = vastAd.skipOffset;
				break;
			case MRAID:
				JSONObject ints = object.getJSONObject("interstitial");
				offset = ints.getInt("skipOffset");
				break;
		}
		skipOffset = offset;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		super.writeToParcel(parcel, i);
		// The skip offset is written after the base fields, matching the parcel constructor.
		parcel.writeInt(skipOffset);
	}
}
