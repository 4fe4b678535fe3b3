/*
 * Background job that unzips a package and, only on success, posts UnpackCompleteTask to the
 * package's handler; any exception ends the load silently.
 */
package ad.cache;

public class HtmlUnpackTask implements Runnable {
  public final HtmlAdPackage htmlPackage;
  public final WebBridge loadCallback;

  public HtmlUnpackTask(final HtmlAdPackage pkg,final WebBridge callback) {
    htmlPackage = pkg;
    loadCallback = callback;
  }

  @Override
  public void run() {
    try {
      htmlPackage.unzip();
    } catch (Exception e) {
      return;
    }
    htmlPackage.handler.post(new UnpackCompleteTask(this));
  }
}
