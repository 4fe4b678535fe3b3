package ad.cache;

/**
 * Marks a zone (AdData); declares no members.
 */
public interface AdZone {
}
