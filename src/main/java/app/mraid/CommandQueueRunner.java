/*
 * Background loop that takes commands from the blocking queue MraidActivity.a returns and hands
 * each to the UI thread inside a JsCommandRunnable.
 */
package app.mraid;

import ad.view.AdEvent;

import net.nend.android.internal.ui.activities.mraid.MraidActivity;

public class CommandQueueRunner implements Runnable {

    public final MraidActivity activity;

    public CommandQueueRunner(MraidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (true) {
            try {
                AdEvent command = (AdEvent) MraidActivity.a(activity).take();
                activity.runOnUiThread(new JsCommandRunnable(this, command));
            } catch (InterruptedException e) {
                // An interrupt ends the loop only when the activity is finishing; otherwise it
                // returns to waiting on take().
                if (activity.isFinishing()) {
                    return;
                }
            }
        }
    }
}
