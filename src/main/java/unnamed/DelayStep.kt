/*
 * A suspend function object that waits the given milliseconds with kotlinx's delay, then returns
 * Unit; completion is ignored.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.delay

/**
 * Suspends for the given milliseconds (kind 2, MemoryBudget's wait between tries). The arity and
 * continuation slots are R8's lambda shape; the continuation is always null.
 */
class DelayStep(val arity: Int, completion: Continuation<*>?, val kind: Int) : suspend (Long) -> Any? {
    override suspend fun invoke(millis: Long): Any? {
        delay(millis)
        return Unit
    }
}
