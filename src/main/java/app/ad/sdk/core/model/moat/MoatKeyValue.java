package app.ad.sdk.core.model.moat;

/**
 * One metadata pair; both sides may hold macros such as {{CAMPAIGN_ID}}.
 */
public class MoatKeyValue {
    public final String key;
    public final String value;

    public MoatKeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
