/*
 * Timer callback that holds a queue and an endpoint and, on each tick, hands the actual upload to
 * the shared executor as a PostRetryTask.
 */
package ad.cache;

import java.util.TimerTask;

public class PostTimerTask extends TimerTask {
  public final String url;
  public final ViewLogManager queue;

  public PostTimerTask(ViewLogManager viewLogQueue, String endpoint) {
    super();
    queue = viewLogQueue;
    url = endpoint;
  }

  @Override
  public synchronized void run() {
    AsyncRunner.executor.execute(new PostRetryTask(this));
  }
}
