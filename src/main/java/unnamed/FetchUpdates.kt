/*
 * A fetch writes its progress into an UpdateState. relayUpdates, run in its own coroutine, samples
 * that state every 500 ms and posts each sample to the handler's thread.
 */
package unnamed

import android.os.Handler
import kotlinx.coroutines.delay

/** A fetch to run. */
fun interface ResultSource {
    suspend fun fetch(): FetchResult
}

/** Progress of a running fetch, written by the fetch and read by the relay. */
class UpdateState {
    @Volatile @JvmField var received = 0L
    @Volatile @JvmField var total = -1L
}

/** Gets a fetch's progress on the handler's thread. */
fun interface UpdateListener {
    fun onUpdate(received: Long, total: Long)
}

/** Hands the state to the listener every UPDATE_MS until cancelled. */
suspend fun relayUpdates(handler: Handler, listener: UpdateListener, state: UpdateState) {
    // The loop has no exit of its own; it ends only when delay throws because the coroutine was
    // cancelled.
    while (true) {
        val received = state.received
        val total = state.total
        handler.post { listener.onUpdate(received, total) }
        delay(UPDATE_MS)
    }
}

private const val UPDATE_MS = 500L
