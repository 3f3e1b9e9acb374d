/*
 * Turns a blocking OkHttp read into a suspend call that its caller can cancel. invoke starts
 * FetchTask as a child async and awaits it, and a cancellation of that wait is passed on to the
 * OkHttp call.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runInterruptible
import okhttp3.Call

/**
 * The fetch client's runner (kind 4), run in the scope enqueueFetch opens: FetchTask reads the call
 * on the IO dispatcher, interruptibly. A cancelled caller also cancels the call, so a blocked read
 * ends at once and FetchTask reports the cancellation (or the token's abort).
 */
class FetchRunner(private val call: Call, private val task: FetchTask) : suspend (CoroutineScope) -> Any? {
    /** RequestBuilder's (call, task, continuation, kind) shape; the continuation is always null. */
    constructor(call: Call, task: FetchTask, completion: Continuation<*>?, kind: Int) : this(call, task)

    override suspend fun invoke(scope: CoroutineScope): Any? {
        // runInterruptible interrupts the IO thread when the coroutine is cancelled; cancelling
        // the Call below covers socket reads that an interrupt does not end.
        val read = scope.async(Dispatchers.IO) { runInterruptible(block = task) }
        try {
            return read.await()
        } catch (e: CancellationException) {
            // The call is cancelled before rethrowing, and the same exception is rethrown, so
            // cancellation still travels up the coroutine tree.
            call.cancel()
            throw e
        }
    }
}
