/*
 * A task whose execute starts video tracking for the stored controller and loader; exceptions are
 * not caught here and reach the caller of execute.
 */
package app.ad;

import app.cache.request.Loader;

public class DeferredTask extends Task2 {
    public final AdController host;
    public final Loader request;

    public DeferredTask(AdController host, Loader request) {
        super();
        this.host = host;
        this.request = request;
    }

    @Override
    public void execute() throws Exception {
        AdController.startVideoTracking(host, request);
    }
}
