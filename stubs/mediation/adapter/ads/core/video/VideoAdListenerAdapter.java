// Stand-in for the GMA mediation adapter of the network SDK: the inline video view's listener,
// holding the bridge to the GMA native listener.
package mediation.adapter.ads.core.video;

public class VideoAdListenerAdapter {
    public final MediationBridge bridge;

    public VideoAdListenerAdapter(MediationBridge bridge) {
        this.bridge = bridge;
    }
}
