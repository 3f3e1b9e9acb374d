/*
 * Handed out by whatever grants slots: releaseAction is that grantor's give-back step, and slow
 * only records a flag for the holder to read.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A granted slot for one key. slow is set when many permits were active at the grant; release
 * gives the slot back once, however often it is called.
 */
public final class Permit {
    public final boolean slow;
    public final Runnable releaseAction;
    private final AtomicBoolean released = new AtomicBoolean();

    public Permit(boolean slow, Runnable releaseAction) {
        this.slow = slow;
        this.releaseAction = releaseAction;
    }

    public void release() {
        // compareAndSet makes calls racing on different threads run releaseAction just once.
        if (released.compareAndSet(false, true)) {
            releaseAction.run();
        }
    }
}
