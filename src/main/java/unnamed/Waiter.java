/*
 * Waiters are linked into a stack through next; both fields are volatile, so other threads see
 * their writes.
 */
package unnamed;

/**
 * A thread blocked on a future, in the future's stack of waiters (guava's AbstractFuture.Waiter).
 * EMPTY marks a stack that takes no more waiters.
 */
public final class Waiter {
    public static final Waiter EMPTY = new Waiter();
    public volatile Thread thread;
    public volatile Waiter next;
}
