/*
 * Static StringBuilder helpers: three ways to start a builder from a string, and appending or
 * joining any number of strings in order.
 */
package util.text;

/**
 * StringBuilder helpers.
 */
public class TextBuilder {
    public static StringBuilder of(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder begin(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newBuilder(String start) {
        return of(start);
    }

    /**
     * Parts go in in argument order; StringBuilder writes a null part as "null".
     */
    public static StringBuilder append(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }

    public static String concat(String... parts) {
        // With no parts the result is the empty string.
        return append(new StringBuilder(), parts).toString();
    }
}
