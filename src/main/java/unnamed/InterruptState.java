/*
 * Coordinates a cancelling job and a thread stuck in a blocking call through one int that only
 * compare-and-set moves out of 0. The cancel handler, invoke, moves 0 to 2, interrupts the
 * captured thread, then publishes 3. After the call the thread itself calls clearInterrupt, which
 * moves 0 to 1 so that later cancels do nothing. The thread is captured when the object is built,
 * so it must be created on the thread that will block.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.DisposableHandle;

/**
 * kotlinx's ThreadState (private to runInterruptible): registered on the job, it interrupts the
 * thread running a blocking call when the job is cancelled. state: 0 working, 1 finished,
 * 2 interrupting, 3 interrupted.
 */
public final class InterruptState implements Function1<Throwable, Unit> {
    /** Offset of state, for the volatile reads and compare-and-set of runInterruptible's loop. */
    public static final long STATE_OFFSET;

    static {
        try {
            // The field is found by its name, so renaming state makes class loading fail with
            // ExceptionInInitializerError.
            STATE_OFFSET = UnsafeAccess.UNSAFE.objectFieldOffset(InterruptState.class.getDeclaredField("state"));
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public volatile int state;
    public final Thread target = Thread.currentThread();
    /** The completion handler registration, disposed once the call has finished. */
    public DisposableHandle handle;

    public static void invalidState(int state) {
        throw new IllegalStateException("Illegal state " + state);
    }

    /** After the call: stop further interrupts, and clear one that already arrived. */
    public void clearInterrupt() {
        while (true) {
            int current = state;
            if (current == 0) {
                // Winning 0 to 1 means no interrupt was or will be sent, so the cancel
                // registration can be dropped; losing means invoke moved first, and the loop reads
                // the state again.
                if (UnsafeAccess.UNSAFE.compareAndSwapInt(this, STATE_OFFSET, 0, 1)) {
                    if (handle != null) {
                        handle.dispose();
                    }
                    return;
                }
            } else if (current == 3) {
                // The interrupt belongs to the cancelled call, not to the caller.
                Thread.interrupted();
                return;
            } else if (current != 2) {
                // 2: the interrupt is being delivered; wait until it is done.
                invalidState(current);
            }
        }
    }

    /** The job is being cancelled: interrupt the thread if the call is still running. */
    @Override
    public Unit invoke(Throwable cause) {
        while (true) {
            int current = state;
            if (current == 0) {
                if (UnsafeAccess.UNSAFE.compareAndSwapInt(this, STATE_OFFSET, 0, 2)) {
                    target.interrupt();
                    // 3 is written only after interrupt() returns, so clearInterrupt, looping
                    // while it sees 2, clears an interrupt that has surely landed rather than
                    // leaving a late one behind.
                    state = 3;
                    return Unit.INSTANCE;
                }
            } else if (current == 1 || current == 2 || current == 3) {
                // A cancel after the call ended, or a second cancel, does nothing.
                return Unit.INSTANCE;
            } else {
                invalidState(current);
            }
        }
    }
}
