// Stand-in for the GMA mediation adapter of the network SDK: the native video ad's callback,
// holding the bridge to the GMA native listener.
package mediation.adapter.common.nativead.video;

import mediation.adapter.ads.core.video.MediationBridge;

public class MediationVideoListener {
    public final MediationBridge forwarder;

    public MediationVideoListener(MediationBridge forwarder) {
        this.forwarder = forwarder;
    }
}
