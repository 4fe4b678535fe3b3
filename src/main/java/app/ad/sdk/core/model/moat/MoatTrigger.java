package app.ad.sdk.core.model.moat;

/**
 * When Moat tracking starts: at the impression or as soon as the view is attached.
 */
public enum MoatTrigger {
    Impression,
    OnLoad
}
