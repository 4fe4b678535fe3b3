package ad.net;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the worker threads of ApiClient's pool: daemon threads, so pending requests never keep
 * the process alive.
 */
public class ApiThreadFactory implements ThreadFactory {

    public final ApiClient owner;

    public ApiThreadFactory(ApiClient owner) {
        this.owner = owner;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "ApiClient");
        thread.setDaemon(true);
        return thread;
    }
}
