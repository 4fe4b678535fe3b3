package ad.core;

public interface ResolutionListener {
    /**
     * Width comes before height, as every caller passes them.
     */
    void onSizeChanged(int width, int height);
}
