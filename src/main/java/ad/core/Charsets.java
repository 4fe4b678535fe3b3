/*
 * Shares one UTF-8 Charset instance, looked up by name when the class loads.
 */
package ad.core;

import java.nio.charset.Charset;

public class Charsets {
    public final static Charset UTF_8 = Charset.forName("UTF-8");
}
