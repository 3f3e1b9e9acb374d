// Stands in for androidx.datastore-core's internal transformAndWrite block (DataStoreImpl): it
// runs one update under the write lock.
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

class TransformAndWrite(
    private val core: DataCore,
    private val callerContext: CoroutineContext,
    private val transform: suspend (Any?) -> Any?,
    completion: Continuation<*>?,
) : suspend () -> Any? {
    /** The transform sees the cached data in the caller's context; new data is written and cached. */
    override suspend fun invoke(): Any? {
        val current = (core.stateHolder.current() as RetryState).value
        val next = withContext(callerContext) { transform(current) }
        // Unlike DataStore, no check here throws when the transform has mutated the data it read.
        if (next != current) core.writeData(next, true)
        return next
    }
}
