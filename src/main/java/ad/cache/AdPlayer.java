/*
 * Timer task whose run method does nothing when scheduled.
 */
package ad.cache;

import java.util.TimerTask;

final public class AdPlayer extends TimerTask {
    @Override
    public void run() {
    }
}
