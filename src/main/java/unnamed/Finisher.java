/*
 * A single-method callback; implementations do their closing work in finish.
 */
package unnamed;

/** Something TaskRunnable kind 12 finishes. */
public interface Finisher {
    void finish();
}
