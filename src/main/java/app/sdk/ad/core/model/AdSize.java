package app.sdk.ad.core.model;

/**
 * Declared size class of an ad: a free size or one of the fixed 16:9 presets.
 */
public class AdSize {
    public enum Preset {
        FREE_SIZE,
        W320_H180,
        W640_H360
    }

    public final Preset preset;

    public AdSize(Preset preset) {
        this.preset = preset;
    }
}
