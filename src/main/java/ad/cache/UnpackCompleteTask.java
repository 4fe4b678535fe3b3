/*
 * Runs on the package's handler after unzipping and posts a LoadUrlTask carrying the entry URL to
 * the bridge's host; the cast requires a JsBridge.
 */
package ad.cache;

public class UnpackCompleteTask implements Runnable {
  public final HtmlUnpackTask task;

  public UnpackCompleteTask(HtmlUnpackTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    WebBridge callback = task.loadCallback;
    String indexUrl = task.htmlPackage.indexUrl;
    JsBridge bridge = (JsBridge) callback;
    bridge.host.post(new LoadUrlTask(bridge, indexUrl));
  }
}
