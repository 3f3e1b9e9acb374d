package unnamed;

/** The owner an IndexedRunnable notifies: directly, or through a wrapped callback. */
public interface CallbackHost {
}
