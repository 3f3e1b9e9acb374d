/*
 * Pairs a NetworkTypeObserver with a weak reference to a ListenerRef, so this holder does not keep
 * the listener reachable. Once the listener is collected, ref.get() returns null.
 */
package unnamed;

import androidx.media3.common.util.NetworkTypeObserver;

import java.lang.ref.WeakReference;

/**
 * Reports network type changes to a bandwidth meter it holds weakly, so the meter can go away
 * while the observer lives on (TaskRunnable kind 28).
 */
public final class SignalSource {
    /** A ListenerRef. */
    public final WeakReference ref;
    public final NetworkTypeObserver provider;

    public SignalSource(ListenerRef ref, NetworkTypeObserver provider) {
        this.ref = new WeakReference(ref);
        this.provider = provider;
    }
}
