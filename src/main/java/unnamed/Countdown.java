/*
 * Countdown state that threads read and change only while holding lock. complete sets completed
 * and wakes every thread waiting on lock; woken threads recheck the fields under the same lock.
 */
package unnamed;

/**
 * Counts down from a start value; reaching zero completes it, going below zero records an error.
 * Every field is guarded by lock.
 */
public final class Countdown {
    public final Object lock = new Object();
    public long remaining;
    public boolean cancelled;
    public boolean completed;
    public Throwable error;

    public Countdown(long remaining) {
        this.remaining = remaining;
    }

    /** Marks the countdown done and wakes anyone waiting on lock. */
    public void complete() {
        synchronized (lock) {
            completed = true;
            lock.notifyAll();
        }
    }
}
