package app.ad.core.model;

/**
 * How a movie is played: from a file cached in full, or while its download is still going on.
 */
public enum PlayerType {
    FULL_CACHE_PLAYER,
    PARTIAL_CACHE_PLAYER
}
