/*
 * Runs as a timer task that walks every spot on each tick. ERROR spots are retried once 60 seconds
 * have passed since errorTime. START spots trigger a refresh and then a check of each ad's state.
 * An ad is reloaded through loadContent when it has been shown, has failed, is displayable but
 * past expireDate, or has stayed loading, expired or script-failed for more than 60 seconds past
 * getExpireDate. All other spot states are skipped.
 */
package ad.display;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimerTask;

import common.logging.CrashReporter;

// Checks each spot and reloads its ads by state.
public final class SpotStatusCheckTask extends TimerTask {
	/**
	 * Runs once per timer tick over every spot. Only ERROR and START spots are acted on.
	 */
	public final AdRequestParams spotManager;
	
    @Override
    public final void run(){
    	
    	CrashReporter.log(null);
        for( Map.Entry<String,AdRequest2> m : AdRequestParams.getSpots(spotManager).entrySet() ){
            
            StringBuilder sb = new StringBuilder();
            sb.append("Spot status:");
            sb.append(m.getValue().state);

            sb.append(" on spot:");
            sb.append(m.getValue().spotName);
            
            CrashReporter.log(null);
            // action by state.
            switch(m.getValue().state){
                case ERROR: {
                    // retry error.
                    Calendar c = Calendar.getInstance();
                    // errorTime must be set for an ERROR spot, since the Calendar is positioned
                    // from it.
                    c.setTime(m.getValue().errorTime);
                    // recheck 60 secound
                    c.add(Calendar.SECOND, 60);
                    Date now = new Date();
                    // The check is strictly later: an error at 10:00:00 is skipped at 10:00:59 and
                    // at exactly 10:01:00, and retried at 10:01:01.
                    if( now.compareTo(c.getTime())>0 ) {
                        // The state is reset to NONE before retry so the retry starts from a
                        // neutral state.
                        m.getValue().setPlayState(PlayState.NONE);
                        m.getValue().retry();
                    } else {
                        sb = new StringBuilder();
                        sb.append("Error retry not reach time. on spot:");
                        sb.append(m.getValue().spotName);
                        CrashReporter.log(null);
                    }
                    break;
                }
                case START: {
                    final AdRequest2 spot = m.getValue();
                    // refresh target ads
                    AdRequestParams.refreshSpots(spotManager);
                    // The state is read again after the refresh, so a spot that just became STOP
                    // or ERROR skips its ad checks.
                    if( spot.adLimit != 0 &&
                        spot.state != PlayState.STOP &&
                        spot.state != PlayState.ERROR ){
                        boolean retry = false;
                        Calendar c = Calendar.getInstance();
                        Date now;

                        int available = 0;
                        for( AdController ad : spot.ads ){ 

                            sb = new StringBuilder();
                            sb.append("ad status:");
                            sb.append(ad.state);

                            sb.append(" on spot:");
                            sb.append(spot.spotName);
                            CrashReporter.log(null);
                            // notice ad's state
                            retry = false;
                            switch( ad.state ){
                                case DISPLAYED:
                                case DISPLAING:
                                case ERROR:
                                    // These states reload on every tick without any wait.
                                    retry = true;
                                    break;
                                // Script errors and expired ads wait 60 seconds after getExpireDate()
                                // before reloading.
                                case SCRIPT_ERROR:
                                case EXPIRED:
                                    // For a WebAd, getExpireDate returns statusTime, so the 60
                                    // seconds count from the last status time.
                                    c.setTime(ad.getExpireDate());
                                    // retry first at 1minute
                                    c.add(Calendar.SECOND, 60);
                                    now = new Date();
                                    if( now.compareTo(c.getTime()) > 0 ){
                                        retry = true;
                                    }else{
                                        sb = new StringBuilder();
                                        sb.append("Error retry not reach time. on spot:");
                                        sb.append(spot.spotName);
                                        CrashReporter.log(null);
                                    }
                                    break;
                                case LODING:
                                    // A load still running more than 60 seconds past getExpireDate
                                    // counts as timed out and is reloaded.
                                    c.setTime(ad.getExpireDate());
                                    // timeoutSeconds 60
                                    c.add(Calendar.SECOND, 60);
                                    now = new Date();
                                    if( now.compareTo(c.getTime()) > 0 ){
                                        retry = true;
                                    }
                                    break;
                                // Assumes every displayable ad is a WebAd. Unexpired ads count as
                                // available, and the count is only logged.
                                case DISPLAYABLE:
                                    now = new Date();
                                    // This compares the WebAd's expireDate field, not
                                    // getExpireDate as the cases above do.
                                    if( now.compareTo(((WebAd) ad).expireDate) > 0 ){
                                        // expired, reload
                                        retry = true;
                                    } else {
                                        // count available ad.
                                        available++;
                                    }
                                    break;
                                case NONE:
                                    break;
                            }
                            // ad did reload
                            if( retry ) {
                                // Reloads the ad with its own spot.
                                ad.loadContent(m.getValue());
                            }
                        }
                        
                        sb = new StringBuilder();
                        sb.append("available ad:");
                        // Produces text such as "available ad:2/3" when two of three allowed ads
                        // are still fresh.
                        sb.append(available).append("/").append(spot.adLimit);
                        sb.append(" on spot:");
                        sb.append(spot.spotName);
                        CrashReporter.log(null);
                    }
                    break;
                }
                // PAUSE, STOP, NONE and every other spot state do nothing on this tick.
                default:
                    break;
            }
        }
    }
    
    public SpotStatusCheckTask( AdRequestParams as ){
    	
    	spotManager = as;
    }
    
    // end SpotStatusCheckTask
}
