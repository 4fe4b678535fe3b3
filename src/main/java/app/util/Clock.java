package app.util;

/**
 * This class represents wall clock in the real world.
 */
public class Clock {
    /**
     * Returns wall-clock milliseconds since the epoch; the value can jump when the device clock
     * changes.
     */
    public long now() {
        return System.currentTimeMillis();
    }
}
