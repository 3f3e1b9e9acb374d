/*
 * getValue is synchronized, so the first caller runs initializer.call while any others wait, and
 * later calls return the stored value. If call throws, initializer stays set, so the next getValue
 * tries again.
 */
package unnamed;

/**
 * A lazy value built once by its initializer; the lock makes concurrent first reads build it once.
 */
public final class StateLazy {
    private Invocable initializer;
    private Object value;

    public StateLazy(Invocable initializer) {
        this.initializer = initializer;
    }

    public final synchronized Object getValue() {
        if (initializer != null) {
            value = initializer.call();
            // Dropping the initializer releases what it captured.
            initializer = null;
        }
        return value;
    }
}
