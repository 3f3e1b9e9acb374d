/*
 * Wraps one final NetworkState reference set at construction.
 */
package unnamed;

/** The bandwidth meter state a SignalSource updates. */
public final class ListenerRef {
    public final NetworkState state;

    public ListenerRef(NetworkState state) {
        this.state = state;
    }
}
