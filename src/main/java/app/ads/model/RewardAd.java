/*
 * Reward ad model that extends the base ad with a currency name and amount, read either from the
 * JSON "reward" object or from a parcel after the base fields.
 */
package app.ads.model;

import android.os.Parcel;
import android.os.Parcelable;

import ad.error.ErrorException;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardAd extends BaseAd {

	public static final Parcelable.Creator<RewardAd> CREATOR = new RewardAdCreator();

	public final String currencyName;
	public final int currencyAmount;

	public RewardAd(Parcel parcel, RewardAdCreator creator) {
		super(parcel);
		currencyName = parcel.readString();
		currencyAmount = parcel.readInt();
	}

	public RewardAd(JSONObject object) throws ErrorException, JSONException {
		super(object);
		// A missing "reward" object, or a missing currName or currAmount, raises JSONException, so
		// an ad without a reward is rejected.
		JSONObject reward = object.getJSONObject("reward");
		currencyName = reward.getString("currName");
		currencyAmount = reward.getInt("currAmount");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// The currency fields follow the base fields, in the same order the parcel constructor
		// reads them.
		super.writeToParcel(parcel, i);
		parcel.writeString(currencyName);
		parcel.writeInt(currencyAmount);
	}
}
