package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * One queued DataStore update (Message.Update): the transform, the state the caller saw when it
 * asked, and the caller's context, which the transform runs in.
 */
class UpdateRequest(
    val transform: suspend (Any?) -> Any?,
    val lastState: Any?,
    val callerContext: CoroutineContext,
)
