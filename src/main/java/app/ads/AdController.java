/*
 * Picks which kind of advertisement, if any, to show at a numbered stage, and fetches the
 * configuration it picks from. loadUrl records the configuration URL, refetches the same URL at
 * most once a day, and starts a DownloadTask. showAd reads the cached master JSON through
 * loadCache, rolls percentages from that stage's settings entry, launches the multi or single ad
 * activity when one is chosen, and reports the outcome through a Callback. A skip counter that
 * carries over between showAd calls holds back the next few stages after any ad is chosen, and
 * getInstance hands out one shared controller.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Random;

import jp.co.daldaro.android.unbads.UnbAdsMultiActivity;
import jp.co.daldaro.android.unbads.UnbAdsSingleActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import b.o.d_2;

public class AdController extends AdCache{

	/**
	 * code copies the ordinal, so JSON "type" numbers map by position: 0 None, 1 Multi, 2 Single,
	 * 3 Ads, 4 All, 5 Max. Reordering or inserting constants changes which config number selects
	 * which type.
	 */
	public enum AdType{
		None,
		Multi,
		Single,
		Ads,
		All,
		Max;

		public int code;

		private AdType(){
			code = this.ordinal();
		}
	}

	public boolean enabled = true;

    /**
     * Works in three steps: decide whether this stage may roll at all, roll between the in-house
     * and Ads bands, then demote in-house picks whose apps are all installed. The outcome both
     * launches a screen and is reported to the callback. If loadCache fails, or stage is at or
     * past the end of the settings array, nothing is rolled and the caller gets Next.
     */
    public void showAd(int stage, Callback callback, Activity activity) {
    	AdType result = AdType.None;
		if(loadCache() == true) {
			if(stage >= 0 && stage < master.optJSONArray("settings").length()) {
				// While skipCount is positive the stage is used up without rolling. With "skip":
				// 2, the two calls after any chosen ad both return Next, and the third call rolls
				// again.
				if(skipCount > 0) { 
					skipCount--;
				} else {
					JSONObject setting = master.optJSONArray("settings").optJSONObject(stage);
					int unbPer = setting.optInt("unb");
					int adsPer = setting.optInt("ads");
					// One roll in 0–99 is split into bands. With unb 30 and ads 50, rolls 0–29 go
					// to the in-house branch, 30–79 give Ads, and 80–99 give None.
					int pickedUp = new Random().nextInt(100);
					
					if(pickedUp < unbPer) {
			        	// The configured type is compared with each constant's code. A number that
			        	// matches no constant leaves the result at None.
			        	int typeCode = setting.optInt("type");
			        	result = AdType.None;
			        	for(AdType type : AdType.values()) {
			        		if(type.code == typeCode) {
			        			result = type;
								break;
			        		}
			        	}
			        	// The optional typesel block replaces that type using a second roll. With
			        	// multi 40 and single 35, rolls 0–39 pick Multi, 40–74 pick Single, and
			        	// 75–99 keep the configured type.
			        	JSONObject typeSetting = setting.optJSONObject("typesel");
			        	if(typeSetting != null) {
				        	int multiP = typeSetting.optInt("multi");
				        	int singleP = typeSetting.optInt("single");
				        	int rndP = new Random().nextInt(100);
				        	if (rndP < multiP) result = AdType.Multi;
				        	else if(rndP < multiP + singleP) result = AdType.Single;
			        	}

						// Fall back to None when every advertised app is already installed
						switch (result) {
							case Multi: {
								JSONArray multi = getArray(master, "multi");
								// An empty list leaves this flag true, so the type drops to None
								// just as it does when every scheme is installed.
								boolean multiInstalled = true;
								for(int i = 0; i < multi.length(); i++) {
									JSONObject item = multi.optJSONObject(i);
									String scheme = item.optString("scheme");
									if(isPackageInstalled(scheme) == false) {
										multiInstalled = false;
										break;
									}
								}
								if(multiInstalled) result = AdType.None;
								break;
							}
							case Single: {
								JSONArray single = getArray(master, "single");
								boolean singleInstalled = true;
								for(int i = 0; i < single.length(); i++) {
									JSONObject item = single.optJSONObject(i);
									String scheme = item.optString("scheme");
									if(isPackageInstalled(scheme) == false) {
										singleInstalled = false;
										break;
									}
								}
								if(singleInstalled) result = AdType.None;
								break;
							}
							default:break;
						}
			        	// A demoted in-house pick still becomes Ads whenever this stage's ads
			        	// percentage is positive, whatever the first roll was.
			        	if(result == AdType.None && adsPer > 0) result = AdType.Ads;
					} else {
						if(pickedUp < unbPer + adsPer) result = AdType.Ads;
					}
					// Only a chosen ad resets the skip counter, while loaded is cleared after
					// every roll whatever its outcome.
					if(result != AdType.None) skipCount = master.optInt("skip");
					this.loaded = false;
				}
    		} else if(stage < 0) {
				result =  AdType.Multi;
				loaded = true;
			}
    	}
		switch (result) {
			case Multi:
				// The callback is stored in pendingAd before startActivity. Ads, All and Max start
				// no activity here and store nothing.
				pendingAd = callback;
				Intent intentMulti = new Intent(appContext, UnbAdsMultiActivity.class);
				activity.startActivity(intentMulti);
				break;
			case Single:
				pendingAd = callback;
				Intent intentSingle = new Intent(appContext, UnbAdsSingleActivity.class);
				activity.startActivity(intentSingle);
				break;
			case None: break;
			default: break;
		}
    	if(result != AdType.None) {
    		callback.onAdTypeChosen(null, result);
    	} else {
    		callback.onResultChosen(null, Result.Next);
    	}
    }
    
    /**
     * showAd reports only Next through this type.
     */
    public enum Result{
		None(0),
		Close(1),
		Next(2),
		Max(3),
		;
    	Result(int code){}
    }
    
    /**
     * showAd calls exactly one of these per call, always with a null Activity.
     */
    public interface Callback{
    	void onAdTypeChosen(Activity activity, AdType adType);
    	void onResultChosen(Activity activity, Result result);
    }
 
	/**
	 * Creates the shared session lazily on the first call; later calls return that same object.
	 */
	public static AdController getInstance(){
		if(session == null) {
			session = new AdController();
		}
		return session;
	}
	
	/**
	 * Nothing happens while UnitTest.isTest is set, and this method sets it itself. After one full
	 * pass, every later call returns at the first check unless the flag is cleared.
	 */
	public void loadUrl(String baseUrl) {
		if(UnitTest.isTest) return;
		// A different URL discards the cached master.json and records the new URL with no time
		// check. commit writes synchronously, so the stored URL is saved before the download
		// begins.
		if (baseUrl.equals(getLastLoadedUrl()) == false) {
			deleteFile(getMasterFile("master.json"));
			SharedPreferences pref = d_2.a(appContext);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("UnbAdsLastLoadedUrl", baseUrl);
			editor.commit();
		} else if(System.currentTimeMillis() / 1000.0 < lastUpdate / 1000.0 + 24 * 60 * 60) {
			// Same URL was fetched less than a day ago
			return;
		}
		// lastUpdate is set before the download starts. The 86,400-second window for the same URL
		// therefore counts from this call, whether or not the fetch succeeds.
		lastUpdate = System.currentTimeMillis();
		jsonName = getFileName(baseUrl);
		File baseFile = new File(baseUrl);
		// subfolder is the name of the directory holding the file. For a path ending
		// /game1/list.json it is game1, and for one ending /android/list.json it becomes null.
		String parentName = baseFile.getParentFile().getName();
		if(parentName.equals("android")) parentName = null;
		subfolder = parentName;
		loadCache();
		UnitTest.isTest = true;
		// The list download is state 1, so processDownloads reads the list once it has arrived.
		progress.state = 1;
		new DownloadTask().execute(baseUrl);
	}
}
