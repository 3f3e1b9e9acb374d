/*
 * Bridges plain blocking code into coroutines through one static entry point.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;

/**
 * kotlinx runBlocking: runs block and blocks the calling thread until it completes.
 */
public final class BlockingRunner {
    private BlockingRunner() {
    }

    /**
     * The calling thread stays blocked until block finishes, and a failure of block is rethrown
     * here. An interrupt of the waiting thread cancels the coroutine and ends in
     * InterruptedException.
     */
    public static Object runBlocking(CoroutineContext context, Function2 block) throws InterruptedException {
        return BuildersKt.runBlocking(context, block);
    }
}
