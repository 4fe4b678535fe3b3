// Stand-in for androidx.lifecycle.Lifecycle (androidx lifecycle), also known to the code as b.l.g_2.
// The obfuscated names the code uses are kept: b_2 = State, a(observer) = addObserver.
package androidx.lifecycle;

public abstract class Lifecycle {

    public enum Event {
        ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY;

        /** The state an owner is in right after this event. */
        public b_2 getTargetState() {
            switch (this) {
                case ON_CREATE:
                case ON_STOP:
                    return b_2.CREATED;
                case ON_START:
                case ON_PAUSE:
                    return b_2.STARTED;
                case ON_RESUME:
                    return b_2.RESUMED;
                default:
                    return b_2.DESTROYED;
            }
        }

        /** The event that brings an observer one step up from the given state, or null. */
        public static Event upFrom(b_2 state) {
            switch (state) {
                case INITIALIZED: return ON_CREATE;
                case CREATED: return ON_START;
                case STARTED: return ON_RESUME;
                default: return null;
            }
        }

        /** The event that brings an observer one step down from the given state, or null. */
        public static Event downFrom(b_2 state) {
            switch (state) {
                case CREATED: return ON_DESTROY;
                case STARTED: return ON_STOP;
                case RESUMED: return ON_PAUSE;
                default: return null;
            }
        }
    }

    /** State, in ascending order. */
    public enum b_2 {
        DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED
    }

    public abstract void a(LifecycleEventObserver observer);

    public abstract void removeObserver(LifecycleEventObserver observer);

    public abstract b_2 getCurrentState();
}
