/*
 * Declares the single release call a posted task makes on its target.
 */
package unnamed;

/** Something a posted TaskRunnable (kind 3) releases. */
public interface ReleasableTask {
    void release();
}
