/*
 * Runs one of two suspend blocks over a captured target: kind 7 awaits a Deferred and returns its
 * result, and any other kind waits SETTLE_MS, then runs a PendingTask and returns Unit.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

/**
 * Suspend blocks that wait on one captured target; kind picks the block. Kind 7 awaits a
 * deferred (the body of a runBlocking). Kind 8 releases a broadcast SettleReceiver holds, once it
 * has been open for SETTLE_MS.
 */
class MultiStepSuspend(
    val target: Any?,
    // The copied shape passes a continuation; kotlinc makes its own, so it is not kept.
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    val kind: Int,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        if (kind == 7) {
            return (target as Deferred<*>).await()
        }
        // delay is cancellable, so cancelling the scope within those 9 seconds ends the block
        // before run, and the task does not run.
        delay(SETTLE_MS)
        (target as PendingTask).run()
        return Unit
    }

    companion object {
        /** Just under the 10 s a foreground broadcast may stay open before the system reports it. */
        const val SETTLE_MS = 9_000L
    }
}
