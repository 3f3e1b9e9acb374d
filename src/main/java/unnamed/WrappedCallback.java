/*
 * A plain holder: the listener is fixed at construction, and notifyChanged receives both ints in
 * one call.
 */
package unnamed;

/** A callback whose listener hears about a two-int change (a row and a column, or a size). */
public final class WrappedCallback {
    public interface Listener {
        void notifyChanged(int row, int column);
    }

    public final Listener listener;

    public WrappedCallback(Listener listener) {
        this.listener = listener;
    }
}
