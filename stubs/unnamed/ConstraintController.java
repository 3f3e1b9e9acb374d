// Stand-in for work-runtime's BaseConstraintController and its ConstraintTracker as the
// copies (BackgroundTask kind 1, SuspendLambdaState's track, ControllerCallback) reach into them:
// the served classes keep the tracker, its lock, listeners and state private.
package unnamed;

import java.util.LinkedHashSet;

public abstract class ConstraintController {
    public final Tracker tracker;

    protected ConstraintController(Tracker tracker) {
        this.tracker = tracker;
    }

    /** Whether the tracker's state keeps the work from running. */
    public abstract boolean isConstrained(Object state);

    /** The stop reason reported while constrained. */
    public abstract int reason();

    public abstract static class Tracker {
        public final Object lock = new Object();
        public final LinkedHashSet<Object> listeners = new LinkedHashSet<>();
        public Object currentState;

        public abstract Object readSystemState();

        public abstract void startTracking();

        public abstract void stopTracking();
    }
}
