package unnamed;

/**
 * What an unfinished job state hands out from Snapshotter.snapshot() (kotlinx's NodeList role: the
 * list of its completion handlers). Callers only test for and pass it on.
 */
public interface SnapshotHandle {
}
