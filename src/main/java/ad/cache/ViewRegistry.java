/*
 * Keeps one shared, mutable map from view ids to AdController instances; isRegistered checks only
 * whether a key is present.
 */
package ad.cache;

import java.util.HashMap;

public class ViewRegistry {

    public static HashMap<Integer, AdController> registry = new HashMap<>();

    public static boolean isRegistered(Integer viewId) {
        return registry.containsKey(viewId);
    }
}
