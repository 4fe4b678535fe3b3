/*
 * Prepares an MRAID action that opens MraidActivity for a cached asset file and URL, packing the
 * receivers, ad and mode into the Intent extras.
 */
package app.ad.mraid.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import ad.cache.SdkUtils;

import app.ads.model.BaseAd;

import java.io.File;

import net.nend.android.internal.ui.activities.mraid.MraidActivity;

public class InlineMraidAction extends MraidAction {

	public InlineMraidAction(File assetCache, String url, ResultReceiver callBack) {
		this.file = assetCache;
		this.resultReceiver = callBack;
		this.url = SdkUtils.buildQueryString(url);
		// The implicit MraidAction constructor has already set TRIAL and created logReceiver; this
		// overrides the mode.
		this.mode = ActionMode.NORMAL;
	}

    public <T extends BaseAd> Intent createIntent(Context c, T ad, int viewId){
    	Intent i=new Intent(c, MraidActivity.class);

    	// file must be non-null here, since its parent and absolute path are read.
    	Bundle mraidExecPackage = MraidActivity.a(this.file.getParent(), this.file.getAbsolutePath(), this.url, logReceiver);

        // without a callback or an ad, a default receiver is used
        if(this.resultReceiver != null && ad != null) {
            mraidExecPackage.putParcelable("mraid_action_receiver", this.resultReceiver);
            mraidExecPackage.putParcelable("nend2Ad", ad);
            mraidExecPackage.putInt("spotId", viewId);
        }else{
            mraidExecPackage.putParcelable("mraid_action_receiver", new DefaultReceiver(this, new Handler(Looper.getMainLooper())));
        }

        // The mode is sent as its ordinal, so NORMAL arrives as 0 and TRIAL as 1.
        mraidExecPackage.putInt("execution_type", this.mode.ordinal());
        i.putExtras(mraidExecPackage);


    	return i;
    }

    public static String indexFileName(long id) {
        // For id 42 this gives 42_mraid_index.html.
        return id + "_mraid_index.html";
    }
}
