package ad.display;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The spot ad SDK's shared state: its context, the spots by name, the status check timer and the
 * settings. Making it sets up the device info and helpers and registers the NetworkChangeReceiver.
 */
public final class AdRequestParams {
    /** Period of the SpotStatusCheckTask runs. */
    public static final long CHECK_PERIOD_MS = 60000;

    public static AdRequestParams instance;

    public final Context context;
    public final Map<String, AdRequest2> spots = new ConcurrentHashMap<String, AdRequest2>();
    public Timer timer;
    /** Sent as "test" with the spot environment request; errors are then also shown as a toast. */
    public boolean testMode;
    /** Orientation handed to the pages' ShowAdBefore; AUTO takes the activity's. */
    public Orientation adSpace = Orientation.AUTO;
    public final NetworkChangeReceiver receiver;

    public AdRequestParams(Context context) {
        this.context = context;
        instance = this;
        AdUtils.instance = new AdUtils(context);
        DeviceInfo.instance = new DeviceInfo(context);
        receiver = new NetworkChangeReceiver(this);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Starts the spot spotName if it never loaded (state NONE), else fetches its template again;
     * then makes sure the status check timer runs.
     */
    public void refreshSpot(String spotName) {
        AdRequest2 spot = spots.get(spotName);
        if (spot == null) {
            return;
        }
        if (spot.state == PlayState.NONE) {
            spot.retry();
        } else {
            spot.refresh();
        }
        setRunning(this, true);
    }

    public static Timer getTimer(AdRequestParams p) {
        return p.timer;
    }

    public static Map<String, AdRequest2> getSpots(AdRequestParams p) {
        return p.spots;
    }

    /** Starts (every CHECK_PERIOD_MS) or stops the status check timer. */
    public static synchronized void setRunning(AdRequestParams p, boolean running) {
        if (running && p.timer == null) {
            p.timer = new Timer(true);
            p.timer.schedule(new SpotStatusCheckTask(p), CHECK_PERIOD_MS, CHECK_PERIOD_MS);
        } else if (!running && p.timer != null) {
            p.timer.cancel();
            p.timer = null;
        }
    }

    /** Fetches every spot's template again (each spot skips it while a fetch runs). */
    public static void refreshSpots(AdRequestParams p) {
        for (AdRequest2 spot : p.spots.values()) {
            spot.refresh();
        }
    }
}
