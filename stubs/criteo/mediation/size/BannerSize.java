// Stand-in for the Criteo SDK's banner size (criteo.mediation.size.BannerSize), in dp.
package criteo.mediation.size;

public class BannerSize {
    public final int width;
    public final int height;

    public BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
