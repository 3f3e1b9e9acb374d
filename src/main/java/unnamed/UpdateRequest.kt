package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred

/**
 * One queued DataStore update (Message.Update): the transform, the reply slot the caller awaits,
 * the state the caller saw when it asked, and the caller's context, which the transform runs in.
 */
class UpdateRequest(
    val transform: suspend (Any?) -> Any?,
    val ack: CompletableDeferred<Any?>,
    val lastState: Any?,
    val callerContext: CoroutineContext,
)
