package app.ad;

/**
 * Load lifecycle of an ad. CLOSED and ERROR are separate end states.
 */
public enum LoadState {
    NOT_LOADED,
    /** ロード中 */
    LOADING,
    /** ロード完了。 */
    LOADED,
    CLOSED,
    /** ロードエラーがあった。 */
    ERROR
}
