/*
 * Handle for one registered listener: unsubscribe removes that listener from the owner's
 * collection, while dispose does nothing.
 */
package unnamed;

public final class Subscription implements SubscriptionHandle {
    public final ChangeListener listener;
    public final ListenerRegistry owner;

    public Subscription(ListenerRegistry owner, ChangeListener listener) {
        this.listener = listener;
        this.owner = owner;
    }

    @Override
    public final void unsubscribe() {
        this.owner.listeners.remove(this.listener);
    }

    @Override
    public final void dispose() {
    }
}
