/*
 * Callers await reply; finish completes that deferred, so a null result resumes the awaiter just
 * as a real answer does.
 */
package unnamed

import kotlinx.coroutines.CompletableDeferred

/**
 * A call waiting for its answer. finish hands over the answer, or null when none will come; only
 * the first finish counts.
 */
class PendingCall {
    val reply = CompletableDeferred<Any?>()

    fun finish(result: Any?) {
        reply.complete(result)
    }
}
