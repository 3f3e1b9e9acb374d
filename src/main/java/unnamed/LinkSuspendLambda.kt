/*
 * Routes one two-argument suspend function to one of four behaviours picked by caseId, casting the
 * owner and both arguments to the types that case expects. Case 0 runs an extractor against a
 * Connection on that connection's dispatcher. Cases 1 and 3 call the AppContainer's plugin only
 * when it is present and attached. Case 2 hands off to refind.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.withContext

/** Suspend lambdas of [Connection] and [AppContainer], chosen by [caseId]. */
class LinkSuspendLambda(
    private val owner: Any,
    private val caseId: Int,
) : suspend (Any?, Any?) -> Any? {

    /** The engine wiring passes R8's (owner, continuation, kind) shape; the continuation is always null. */
    constructor(owner: Any, completion: Continuation<*>?, caseId: Int) : this(owner, caseId)

    /**
     * Any caseId other than 0, 1 or 2 falls to the last branch, and an owner or argument of the
     * wrong type throws ClassCastException at its cast.
     */
    override suspend fun invoke(a: Any?, b: Any?): Any? = when (caseId) {
        0 -> {
            val stage = a as DownloadTask
            val extractor = b as suspend Connection.(DownloadTask) -> Unit
            val connection = owner as Connection
            // withContext suspends until the extractor finishes, so Unit is returned only after
            // the extractor has completed on connection.dispatcher.
            withContext(connection.dispatcher) {
                connection.extractor(stage)
            }
            Unit
        }
        1 -> {
            val rawPayload = a as String
            val subtitles = b as String
            val socket = (owner as AppContainer).plugin
            // A missing or detached plugin gives the same no_handler map as a null result from
            // probePage.
            if (socket == null || !socket.attached) mapOf("err" to "no_handler")
            else socket.probePage(rawPayload, subtitles) ?: mapOf("err" to "no_handler")
        }
        2 -> {
            val stage = a as DownloadTask
            val tried = b as Set<String>
            (owner as AppContainer).refind(stage, tried, emptyList<Nothing>())
        }
        else -> {
            val stage = a as DownloadTask
            val rr = b as JobLink
            val socket = (owner as AppContainer).plugin
            // Unlike case 1, a missing or detached plugin yields null here rather than an error
            // map.
            if (socket == null || !socket.attached) null
            else socket.findCandidate(stage, rr)
        }
    }
}
