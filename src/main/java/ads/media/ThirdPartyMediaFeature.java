/*
 * Groups the third-party measurement settings of a media config. MoatTracker.initialize reads
 * moatMediaConfig through this object and treats a null at any step as Moat being disabled.
 */
package ads.media;

public class ThirdPartyMediaFeature {
    public final MoatMediaConfig moatMediaConfig;
    public final OmsdkFeature omsdkFeature;

    public ThirdPartyMediaFeature(
            final MoatMediaConfig moatMediaConfig,
            final OmsdkFeature omsdkFeature) {
        this.moatMediaConfig = moatMediaConfig;
        this.omsdkFeature = omsdkFeature;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ThirdPartyMediaFeature{");
        sb.append("moatMediaConfig=").append(this.moatMediaConfig);
        sb.append("omsdkFeature=").append(this.omsdkFeature);
        sb.append('}');
        return sb.toString();
    }
}
