package ad.cache;

/**
 * Marks the unpacked page source of an HTML ad (HtmlAdPackage); declares no members.
 */
public interface AdSpaceRequest {
}
