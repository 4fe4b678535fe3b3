/*
 * Wraps a java.util.Timer: start schedules a new PeriodTask built around this object, and stop
 * cancels the timer and drops it.
 */
package ad.cache;

import android.util.SparseArray;

import java.util.Timer;

/*
* Runs a PeriodTask every period milliseconds until stopped.
*/

public class RepeatingTimer implements ViewLogMarker{

  
    public Timer timer;
    public final int period;
    public SparseArray<SdkMarkerD> tasks = new SparseArray<>();
    
    
    public RepeatingTimer(int period) {
        this.period = period;
    }

    public void start() {
        timer = new Timer();
        PeriodTask task = new PeriodTask(this);
        // A zero delay makes the first run happen at once.
        timer.schedule(task, 0, period);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            // Clearing the reference makes repeated stop calls harmless.
            timer = null;
        }
    }
}
