/*
 * Contract for taking a snapshot handle and reporting whether work is still pending.
 */
package unnamed;

public interface Snapshotter {
    SnapshotHandle snapshot();

    boolean hasPending();
}
