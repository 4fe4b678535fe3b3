package app.ad.core.task;

import app.ad.AdRequestController;
import app.ad.ErrorLogger;
import app.sdk.ad.core.tasks.EventDispatcher;

/**
 * A request task run by the task queue. It is run once, whatever execute returns (the task retries
 * inside execute), and then lets its controller start the next request.
 */
public abstract class Task implements EventDispatcher.Task {
    public enum TaskType {
        AdRequest
    }

    public final TaskType type;
    public final AdRequestController controller;

    public Task(TaskType type, AdRequestController controller) {
        this.type = type;
        this.controller = controller;
    }

    public abstract boolean execute() throws Exception;

    @Override
    public boolean run() {
        try {
            execute();
        } catch (Throwable t) {
            ErrorLogger.logError(t);
        } finally {
            controller.finish();
        }
        return true;
    }
}
