package ad.cache;

/**
 * Marks the bridge that loads the unpacked page into the web view (JsBridge); declares no members.
 */
public interface WebBridge {
}
