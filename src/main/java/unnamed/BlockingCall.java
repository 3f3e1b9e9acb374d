/*
 * Wraps one no-argument function so it can be passed on as a unit of interruptible work.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * The block handed to runInterruptible: it runs on the calling thread, which a cancellation of
 * the job interrupts.
 */
public final class BlockingCall {
    public final Function0 block;

    public BlockingCall(Function0 block) {
        this.block = block;
    }
}
