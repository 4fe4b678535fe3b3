package app.ad.sdk.internal.model.layout;

/**
 * The region of the movie, in movie pixels, that a layout shows.
 */
public class Viewport {
    public final int offsetX;
    public final int offsetY;
    public final int width;
    public final int height;

    public Viewport(int offsetX, int offsetY, int width, int height) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.width = width;
        this.height = height;
    }
}
