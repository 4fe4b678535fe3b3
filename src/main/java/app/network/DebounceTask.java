/*
 * Debouncer's periodic timer task; each run calls flush from the timer's background thread.
 */
package app.network;

import java.util.TimerTask;

public class DebounceTask extends TimerTask {
    public final Debouncer debouncer;

    public DebounceTask(Debouncer debouncer) {
        this.debouncer = debouncer;
    }

    @Override
    public void run() {
        debouncer.flush();
    }
}
