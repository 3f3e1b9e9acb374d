// Stands in for the private state of Guava's AbstractFuture that ReferenceUpdater updates: its
// value, its stack of listeners and its stack of waiting threads.
package unnamed;

public abstract class Target {
    public volatile Object value;
    public volatile FutureListener listener;
    public volatile Waiter waiter;
}
