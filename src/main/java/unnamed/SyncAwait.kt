/*
 * Suspends the caller until its run is first attached to the store; if that attach already
 * happened, it returns Unit at once.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * TurnRequester's wait for its transfer-job run to be linked to the store (Sync.State.attach). Kind
 * 10 is the only one; the continuation slot is R8's lambda shape and always null.
 */
class SyncAwait(val sync: Sync, completion: Continuation<*>?, val kind: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = sync.state.attached.await()
}
