package ad.cache;

import java.util.TimerTask;

/**
 * One tick of a RepeatingTimer: runs a VideoProgressTask on the UI thread for every registered
 * host.
 */
public class PeriodTask extends TimerTask {
    public final RepeatingTimer timer;

    public PeriodTask(RepeatingTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        for (int i = 0; i < timer.tasks.size(); i++) {
            FullscreenHost host = (FullscreenHost) timer.tasks.valueAt(i);
            host.activity.runOnUiThread(new VideoProgressTask(host));
        }
    }
}
