package app.sdk.ad.core.model;

/**
 * Wall-clock window in ms; start included, end excluded.
 */
public class TimeRange {
    public final long start;
    public final long end;

    public TimeRange(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
