package ad.core;

public interface ResolutionListener {
    /**
     * Height comes before width, so callers must pass them in that order.
     */
    void onSizeChanged(int height, int width);
}
