/*
 * Lifecycle states of the OMID SDK as tracked by VerificationManager, each carrying a fixed
 * integer value.
 */
package ad.session;

public enum SessionState {

    NO_SDK(0),
    ACTIVE(1),
    INACTIVE(2),
    ERROR(3);

    public final int value;

    SessionState(final int value) {
        this.value = value;
    }
}
