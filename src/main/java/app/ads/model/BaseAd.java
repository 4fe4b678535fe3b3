/*
 * Base ad model built either from a JSON ad response or from a Parcel, holding MRAID markup or a
 * VAST companion resource. The JSON constructor checks the required fields for each ad type and
 * throws when they are missing. setLocalPaths records where the files were stored, and isReady
 * checks them with filesExist. writeToParcel and the Parcel constructor must keep the same field
 * order, and subclasses append their own fields after the super call.
 */
package app.ads.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.URLUtil;

import ad.cache.SdkUtils;
import ad.error.ErrorException;
import ad.error.VastError;
import ad.vast.VastAd;
import ad.vast.VastErrorCode;
import app.ad.model.CachedAd;
import ad.net.ErrorCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAd extends CachedAd {

	/**
	 * Reading a BaseAd through this creator yields null; concrete subclasses declare their own
	 * CREATOR fields that build real instances.
	 */
	public static final Parcelable.Creator<BaseAd> CREATOR = new NullAdCreator();

	public final boolean fileCacheDisabled;
	public final String adMarkup;
	public final String companionResourceUrl, cachedResourceName;
	public String localMraidPath;
	public final String[] assets;

	public String resourceOverride;
	public String resourceUrl;
	public String htmlOnPlayingOverride;
	public String htmlOnPlaying;

	public BaseAd(JSONObject object) throws ErrorException, JSONException {
		super(object);
		// A missing or JSON-null "disableFileCache" value counts as false.
		fileCacheDisabled = object.isNull("disableFileCache") ? false : object.getBoolean("disableFileCache");
		if (adType == VastAd.AdType.MRAID) {
			adMarkup = object.getString("adm");
			// The markup taken from "adm" must be a non-empty valid URL for an MRAID type,
			// otherwise the ad is rejected with INVALID_AD_DATA.
			if (!isMraid()) {
				throw new ErrorException(
						ErrorCode.INVALID_AD_DATA.code,
						"Not found playable html..."
				);
			}
			companionResourceUrl = "";
			cachedResourceName = "";
			assets = new String[0];
		} else {

			// Non-MRAID ads need both an iframe resource and a companion click-through from the
			// parsed VAST data; without either, a VastError carrying the VAST error URL is thrown.
			if (
					TextUtils.isEmpty(vastAd.iframeResource) ||
							TextUtils.isEmpty(vastAd.companionClickThrough)
			) {
				throw new VastError(
						VastErrorCode.CANNOT_FIND_COMPANION_RESOURCE_WITH_SUPPORTED_TYPE,
						vastAd.errorUrl
				);
			}

			adMarkup = "";
			companionResourceUrl = vastAd.companionClickThrough;
			resourceUrl = vastAd.iframeResource;
			// The cache name is derived from the resource URL, so two ads with the same resource
			// URL map to the same name.
			cachedResourceName = SdkUtils.buildQueryString(resourceUrl);
			htmlOnPlaying = object.isNull("htmlOnPlaying") ? "" : object.getString("htmlOnPlaying");


			// The asset list stays empty when "assets" is absent or file caching is disabled.
			if (object.isNull("assets") || fileCacheDisabled) {
				assets = new String[0];
			} else {
				JSONArray jsonArray = object.getJSONArray("assets");
				assets = new String[jsonArray.length()];
				for (int i = 0; i < assets.length; i++) {
					assets[i] = jsonArray.getString(i);
				}
			}
		}
	}

	@Override
	public void setLocalPaths(String localPath, String localVideoPath) {
		// For MRAID ads the second argument is stored as localMraidPath, for VAST ads as
		// localVideoPath; localPath is set in every case.
		if (isMraid()) {
			localMraidPath = localVideoPath;
		}
		this.localPath = localPath;
		if (isVast()) {
			this.localVideoPath = localVideoPath;
		}
	}

	@Override
	public boolean isMraid() {
		// An empty markup returns false, and so does a valid URL on a non-MRAID type.
		return !TextUtils.isEmpty(adMarkup) && URLUtil.isValidUrl(adMarkup) && adType == VastAd.AdType.MRAID;
	}

	public BaseAd() {
		super();
		fileCacheDisabled = false;
		adMarkup = "";
		companionResourceUrl = "";
		cachedResourceName = "";
		localMraidPath = "";
		assets = new String[0];
	}

	/**
	 * The fields are read in exactly the order writeToParcel writes them; resourceUrl and
	 * htmlOnPlaying are not written, so they are null after restoring.
	 */
	public BaseAd(Parcel parcel) {
		super(parcel);
		companionResourceUrl = parcel.readString();
		cachedResourceName = parcel.readString();
		assets = parcel.createStringArray();
		resourceOverride = parcel.readString();
		htmlOnPlayingOverride = parcel.readString();
		localMraidPath = parcel.readString();
		adMarkup = parcel.readString();
		// The reader and writer pick the boolean or the int encoding with the same API-level
		// check, storing 1 or 0 below Q.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			fileCacheDisabled = parcel.readBoolean();
		} else {
			fileCacheDisabled = parcel.readInt() == 1;
		}
	}

	@Override
	public boolean isReady() {
		// MRAID readiness checks the cached page; other types check the local video path.
		return filesExist(isMraid() ? localMraidPath : localVideoPath);
	}

	/**
	 * Clearing resourceUrl leaves the override as the only resource value.
	 */
	public void setResourceOverride(String url) {
		resourceOverride = url;
		resourceUrl = null;
	}

	/**
	 * Clearing htmlOnPlaying leaves the override as the only HTML value.
	 */
	public void setHtmlOnPlayingOverride(String html) {
		htmlOnPlayingOverride = html;
		htmlOnPlaying = null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		super.writeToParcel(parcel, i);
		parcel.writeString(companionResourceUrl);
		parcel.writeString(cachedResourceName);
		parcel.writeStringArray(assets);
		parcel.writeString(resourceOverride);
		parcel.writeString(htmlOnPlayingOverride);
		parcel.writeString(localMraidPath);
		parcel.writeString(adMarkup);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			parcel.writeBoolean(fileCacheDisabled);
		} else {
			parcel.writeInt(fileCacheDisabled ? 1 : 0);
		}
	}
}
