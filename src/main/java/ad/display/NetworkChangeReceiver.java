/*
 * Reacts to connectivity broadcasts. With no network name, it sets the spot manager's running flag
 * to false if the manager has a timer. With a network and no timer, it restarts paused spots and
 * refreshes every spot, then reloads if the shared instance has a timer.
 */
package ad.display;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

import common.logging.CrashReporter;

public final class NetworkChangeReceiver extends BroadcastReceiver {
	public final AdRequestParams spotManager;
	
	@Override
	public final void onReceive(Context context, Intent intent) {

		if( AdUtils.getNetworkName().equals("") ){
			CrashReporter.log(null);
			if( AdRequestParams.getTimer(spotManager) != null ){
				CrashReporter.log(null);
				AdRequestParams.setRunning(spotManager, false);
			}
		} else {
			CrashReporter.log(null);
			if( AdRequestParams.getTimer(spotManager) == null ){
				CrashReporter.log(null);
				// The spots are taken from the shared instance, not from spotManager.
				AdRequestParams p = AdRequestParams.instance;
				for( Map.Entry<String,AdRequest2> e : p.spots.entrySet() ){
					if( e.getValue().state == PlayState.PAUSE ){
						e.getValue().setPlayState(PlayState.START);
					}
					p.refreshSpot(e.getValue().spotName);
				}
				if( p.timer != null ){
					AdUtils.instance.reload();
				}
			}
		}
	}
	
	public NetworkChangeReceiver( AdRequestParams as ){
		
		spotManager = as;
	}

	// end NetworkChangeReceiver
}
