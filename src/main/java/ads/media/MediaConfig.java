/*
 * Holds one parsed media configuration: the raw JSON text, the deliverable slots, web-view media
 * IDs, third-party measurement features and playback settings. Most fields are fixed when it is
 * built, but soundEnabled, isAdVideo and legacyCalc can change later. MoatTracker.initialize
 * follows thirdPartyMediaFeature from here to decide whether to start Moat.
 */
package ads.media;

import java.util.List;

public class MediaConfig {
    public final String jsonString;
    public final List<MediaSlot> deliverableSlots;
    public final List<Integer> webViewMediaIds;
    public final ThirdPartyMediaFeature thirdPartyMediaFeature;
    public final int timeoutSeconds;
    public final long durationMillis;

    /**
     * Unlike muted, this can be changed after construction.
     */
    public boolean soundEnabled;
    public final boolean muted;
    public final boolean fullscreen;
    /**
     * Set by the reader of the config: whether SDK error reports are uploaded, and whether
     * visibility counts views drawn over the ad (false) or only the on-screen area (true).
     */
    public boolean isAdVideo;
    /**
     * Neither this nor isAdVideo is set by the constructor, so both start as false until a reader
     * assigns them.
     */
    public boolean legacyCalc;

    public MediaConfig(
            final String jsonString,
            final List<MediaSlot> deliverableSlots,
            final boolean soundEnabled,
            final List<Integer> webViewMediaIds,
            final ThirdPartyMediaFeature thirdPartyMediaFeature,
            final boolean muted,
            final int timeoutSeconds,
            final long durationMillis,
            final boolean fullscreen) {
        this.jsonString = jsonString;
        this.deliverableSlots = deliverableSlots;
        this.soundEnabled = soundEnabled;
        this.webViewMediaIds = webViewMediaIds;
        this.thirdPartyMediaFeature = thirdPartyMediaFeature;
        this.muted = muted;
        this.timeoutSeconds = timeoutSeconds;
        this.durationMillis = durationMillis;
        this.fullscreen = fullscreen;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MediaConfig{");
        sb.append("jsonString='").append(this.jsonString).append('\'');
        sb.append(", deliverableSlots=").append(this.deliverableSlots);
        sb.append(", soundEnabled=").append(this.soundEnabled);
        sb.append(", webViewMediaIds=").append(this.webViewMediaIds);
        sb.append(", thirdPartyMediaFeature=").append(this.thirdPartyMediaFeature);
        // Only the JSON, slots, soundEnabled, web-view IDs and third-party feature are printed;
        // the timeout, duration, muted, fullscreen and the two later flags are left out.
        sb.append('}');
        return sb.toString();
    }
}
