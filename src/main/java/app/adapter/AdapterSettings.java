package app.adapter;

/**
 * Settings shared by the Google Mobile Ads adapters: the adapter version and the keys of the mediation
 * extras they read.
 */
public class AdapterSettings {
    public static final String version = "1.0.0";
    /** Extras key of the slot id to load. */
    public static final String slotIdKey = "slot_id";
    /** Extras key (int) of the native ad's text asset count. */
    public static final String textAssetCountKey = "text_asset_count";
}
