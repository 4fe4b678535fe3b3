/*
 * Holds an error type and message for a listener so that onFailed can be deferred as a Runnable
 * and later invoked with exactly those values.
 */
package ad.cache;

public final class FailedCallbackTask implements Runnable {
  public final AdListener2 listener;
  public final AdErrorType errorType;
  public final String message;

  public FailedCallbackTask(final AdListener2 __adListener2, final AdErrorType __adErrorType, String __messages) {
    listener = __adListener2;
    errorType = __adErrorType;
    message = __messages;
  }

  @Override
  public void run() {
    listener.onFailed(errorType, message);
  }
}
