/*
 * Hex-encodes the MD5 digest of a string; TrackingController uses it to add the cd parameter to
 * log URLs.
 */
package ad.cache;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5Hex(String validation) {
        // Null input gives null output; null is also returned when MD5 is unavailable.
        if (validation == null)
            return null;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            byte[] digest = md.digest(validation.getBytes());
            StringBuffer hexString = new StringBuffer(digest.length * 2);
            for (int i = 0; i < digest.length; i++) {
                int n = 0xFF & digest[i];
                String part = Integer.toHexString(n);

                // Pads single-digit bytes: 0x0A gives "a" and is written "0a", so the 16-byte
                // digest always yields 32 hex characters.
                if (part.length() == 1)
                    hexString.append("0");

                hexString.append(part);
            }

            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
