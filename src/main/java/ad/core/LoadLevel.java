package ad.core;

/**
 * Load state of an ad's resources, from not loaded to complete.
 */
public enum LoadLevel {
    NEVER(1),
    INSUFFICIENT(2),
    ENOUGH(3),
    COMPLETE(4)
    ;

    /**
     * Values 1 to 4 rise in the same order as the declarations.
     */
    public final int level;

    LoadLevel(int l) {
        this.level = l;
    }
}
