package app.ad;

/**
 * Base of the SDK's posted tasks: run() calls execute() and logs whatever it throws, so a failing
 * task never breaks the thread or handler that runs it.
 */
public abstract class Task2 implements Runnable {

    public abstract void execute() throws Exception;

    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable t) {
            ErrorLogger.logError(t);
        }
    }
}
