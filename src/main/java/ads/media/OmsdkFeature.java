/*
 * Holds whether Open Measurement is enabled and the address of its JavaScript library, as read
 * from a media config.
 */
package ads.media;

public class OmsdkFeature {
    public final boolean enableOmsdk;
    /**
     * Stored as given; a null value prints as "null" in toString.
     */
    public final String omidJsLibUrl;

    public OmsdkFeature(final boolean enableOmsdk, final String omidJsLibUrl) {
        this.enableOmsdk = enableOmsdk;
        this.omidJsLibUrl = omidJsLibUrl;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("OMSDKFeature{");
        sb.append("enableOMSDK=").append(this.enableOmsdk);
        sb.append("omidJSLibURL=").append(this.omidJsLibUrl);
        sb.append('}');
        return sb.toString();
    }
}
