package ad.net;

/**
 * This class is to acquire the result of the callback
 */
public class ResultDelivery implements Runnable {

    public final ApiClient.CallbackFuture task;
    public final Object result;
    public final Exception error;

    /**
     * コンストラクタ
     * @param task the task whose listener receives the result
     * @param result the result of the task
     * @param error the error of the task
     */
    public ResultDelivery(ApiClient.CallbackFuture task, Object result, Exception error) {
        this.task = task;
        this.result = result;
        this.error = error;
    }

    @Override
    public void run() {
        // Checked again on the main thread, because cancel can happen between posting and running.
        if (!task.isCancelled()) {
            // done() posts only when a listener exists, so it is non-null here.
            task.listener.onResult(result, error);
        }
    }
}
