/*
 * Three-valued mode whose int codes are 0, 1 and 2.
 */
package app.ad;

public enum TriStateMode {
    /** 未設定。 */
    UNSPECIFIED(0),
    FALSE(1),
    TRUE(2);

    public final int value;

    TriStateMode(final int value) {
        this.value = value;
    }
}
