package app.sdk.ad.core.model;

import app.ad.core.model.AdItem;

/**
 * An operation on a stored ad sent with an ad list: set the time it may next play (value, ms) or
 * delete it. code is the value of "t" in the stored JSON.
 */
public class ConfigEvent {
    public enum Kind {
        SET_NEXT_PLAYABLE_TIMESTAMP_MS(1),
        DELETE(2);

        public final int code;

        Kind(int code) {
            this.code = code;
        }
    }

    public final Kind type;
    public final AdItem key;
    public final Long value;

    public ConfigEvent(Kind type, AdItem key, Long value) {
        this.type = type;
        this.key = key;
        this.value = value;
    }
}
