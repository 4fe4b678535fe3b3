/*
 * Adapts an Android Handler to Executor, so each submitted command runs on the Looper's thread.
 */
package app.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class HandlerExecutor implements Executor {

    public final Handler handler;

    public HandlerExecutor(Looper looper) {
        handler = new Handler(looper);
    }

    // Executor 구현: 작업을 Handler의 Looper 스레드에 게시한다.
    @Override
    public void execute(Runnable command) {
        // Posting only queues the command, so it runs later rather than inside this call.
        handler.post(command);
    }

}
