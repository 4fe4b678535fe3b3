package ad.cache;

/**
 * Marks the request parameters of one shown ad (AdRequestParams); declares no members.
 */
public interface AdRequest {
}
