/*
 * Carries the single switch that MoatTracker.initialize checks before it starts the Moat SDK.
 */
package ads.media;

public class MoatMediaConfig {
    public final boolean enabled;

    public MoatMediaConfig(final boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MoatMediaConfig{");
        sb.append("enabled=").append(this.enabled);
        sb.append('}');
        return sb.toString();
    }
}
