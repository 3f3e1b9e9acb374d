/*
 * Holds one shared log tag, built once through Logger2.tagFor.
 */
package unnamed;

public abstract class ConstraintTrackerLog {
    public static final String TAG = Logger2.tagFor("ConstraintTracker");
}
