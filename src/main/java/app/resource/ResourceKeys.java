/*
 * Classifies and builds the string keys that resources are stored under, using fixed prefixes and
 * suffixes; typeOf maps a key to a ResourceType, and the other helpers create or test keys of each
 * kind.
 */
package app.resource;

import c.b.b.e.e.f_2;
import app.overlay.AdSlotKey;

import java.util.Random;
import java.util.regex.Pattern;

/**
 * This class implements rules of resource file names.
 */
public class ResourceKeys {

    public enum ResourceType {
        UNKNOWN,
        SDK_VERSION,
        PERMANENT_RESOURCE,
        TEMPORARY_RESOURCE,
        SUCCESS,
        USER_SETTING,
        MEDIA_USER_ATTRIBUTE_HASH,
        OMID_JS_LIB,
    }

    public static final Pattern extensionPattern = Pattern.compile("(\\.\\w+)$");

    public final Random random;

    public ResourceKeys(Random random) {
        this.random = random;
    }

    // Drops the extension, splits the rest by "=" and returns the middle segment.
    // Returns null unless there are exactly three segments.
    public static String extractSegment(String key) {
        // For example "res5=abc=def.png" loses ".png", splits into three parts and yields "abc";
        // "a=b=" splits into only two parts, because split drops trailing empty parts, and yields
        // null.
        int last = key.lastIndexOf(".");
        String prefix = last >= 0 ? key.substring(0, last) : key;

        String[] segments = prefix.split("=");
        if (segments.length == 3) {
            return segments[1];
        } else {
            return null;
        }
    }

    /**
     * Checks run in order, so a key ending in ".success" is SUCCESS even when it starts with
     * "res5" or "res6"; res5 and res6 keys also need exactly three "="-separated parts.
     */
    public static ResourceType typeOf(String key) {
        if (key.equals("sdk.version")) {
            return ResourceType.SDK_VERSION;
        }
        if (key.endsWith(".success")) {
            return ResourceType.SUCCESS;
        }
        if (key.startsWith("res5") && !key.endsWith(".success") && extractSegment(key) != null) {
            return ResourceType.PERMANENT_RESOURCE;
        }
        if (key.startsWith("res6") && !key.endsWith(".success") && extractSegment(key) != null) {
            return ResourceType.TEMPORARY_RESOURCE;
        }
        if (key.startsWith("omidjs-")) {
            return ResourceType.OMID_JS_LIB;
        }
        if (key.startsWith("us-")) {
            return ResourceType.USER_SETTING;
        }
        if (key.startsWith("mua-")) {
            return ResourceType.MEDIA_USER_ATTRIBUTE_HASH;
        }
        return ResourceType.UNKNOWN;
    }

    public static String toOmidJsKey(String url) {

        return "omidjs-" + f_2.c(url);
    }

    /**
     * Version 3 gives "us-3", which typeOf classifies as USER_SETTING and isUserSetting accepts.
     */
    public static String userSettingKey(long version) {
        return "us-" + version;
    }

    /**
     * Expects a key ending in ".success"; otherwise it still cuts the last eight characters, and a
     * key shorter than eight throws StringIndexOutOfBoundsException.
     */
    public static String stripSuccessSuffix(String key) {
        return key.substring(0, key.length() - ".success".length());
    }

    public static String addSuccessSuffix(String key) {
        return key + ".success";
    }

    public static String toCacheKey(AdSlotKey inputKey) {
        String key = inputKey.path;
        // Uses the hashed key; falls back to replacing every non-alphanumeric character.
        String hashed = f_2.c(key);
        if (hashed != null) {
            return hashed;
        }
        // For example "a/b.c" becomes "a_b_c".
        return key.replaceAll("[^a-zA-Z0-9]", "_");
    }

    public static boolean isUserSetting(String key) {
        return key.startsWith("us-");
    }

    public static boolean isMediaUserAttribute(String key) {
        return key.startsWith("mua-");
    }
}
