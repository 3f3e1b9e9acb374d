// Stands in for Guava AbstractFuture's private AtomicHelper: the compare-and-set operations on a
// future's listeners, value and waiters that ReferenceUpdater (its SynchronizedHelper) implements.
package unnamed;

public abstract class AbstractReferenceUpdater {
    public abstract void setNextWaiter(Waiter waiter, Waiter next);

    public abstract void setOwnerThread(Waiter waiter, Thread thread);

    public abstract boolean casListener(Target target, FutureListener expect, FutureListener update);

    public abstract boolean casValue(Target target, Object expect, Object update);

    public abstract boolean casNext(Target target, Waiter expect, Waiter update);

    public abstract FutureListener getAndClearListener(Target target);

    public abstract Waiter getAndClearNext(Target target);
}
