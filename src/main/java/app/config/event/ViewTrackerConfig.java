package app.config.event;

/**
 * One progress point: what is counted, how, the time threshold in ms and the visible ratio that
 * counts as seen. A value: equal points are one trigger.
 */
public class ViewTrackerConfig {
    public final AdType type;
    public final ProgressMode progressMode;
    public final long thresholdMs;
    public final double visibilityRatio;

    public ViewTrackerConfig(AdType type, ProgressMode progressMode, long thresholdMs, double visibilityRatio) {
        this.type = type;
        this.progressMode = progressMode;
        this.thresholdMs = thresholdMs;
        this.visibilityRatio = visibilityRatio;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ViewTrackerConfig.class != o.getClass()) return false;
        ViewTrackerConfig that = (ViewTrackerConfig) o;
        return type == that.type && progressMode == that.progressMode && thresholdMs == that.thresholdMs
                && Double.compare(visibilityRatio, that.visibilityRatio) == 0;
    }

    @Override
    public int hashCode() {
        int h = type != null ? type.hashCode() : 0;
        h = 31 * h + (progressMode != null ? progressMode.hashCode() : 0);
        h = 31 * h + Long.hashCode(thresholdMs);
        return 31 * h + Double.hashCode(visibilityRatio);
    }
}
