/*
 * Checked exception that the Moat reflection wrappers throw for each failure.
 */
package ads.moat;

public class MoatException extends Exception {
    public MoatException(final Throwable cause) {
    }
}
