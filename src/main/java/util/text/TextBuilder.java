package util.text;

/**
 * StringBuilder helpers.
 */
public class TextBuilder {
    public static StringBuilder of(String start) {
        return new StringBuilder(start);
    }
}
