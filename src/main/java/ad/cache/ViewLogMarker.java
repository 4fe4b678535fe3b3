package ad.cache;

/**
 * Tagging interface
 * 
 */
public interface ViewLogMarker {
}
