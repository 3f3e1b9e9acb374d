package unnamed;

/**
 * Work the container keeps in trackedItems until it completes (SetRemovalCallback drops it).
 */
public interface TrackedItem {
}
