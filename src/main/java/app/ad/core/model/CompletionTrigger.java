package app.ad.core.model;

/**
 * When a played movie counts as completed for the reward.
 */
public enum CompletionTrigger {
    NONE,
    VIEW_THROUGH
}
