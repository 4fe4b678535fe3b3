/*
 * Wraps a single Moat setting value for whether sound is enabled, with DEFAULT using UNSPECIFIED.
 */
package ad.core;

import app.ad.sdk.core.model.MoatSettingValue;

public class SoundSettings {
    public static final SoundSettings DEFAULT = new SoundSettings(MoatSettingValue.UNSPECIFIED);
    public final MoatSettingValue soundEnabled;

    public SoundSettings(MoatSettingValue soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Produces a single "soundEnabled:" line ending in a newline. A null soundEnabled would
        // throw here.
        sb.append("soundEnabled:").append(soundEnabled.toString()).append("\n");
        return sb.toString();
    }
};
