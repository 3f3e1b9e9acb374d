/*
 * Several of these run at once over the same next counter, chunks list and firstError reference,
 * and getAndIncrement hands each index to one worker only. Each turn claims an index and asks the
 * kind-5 TaskFunction whether it is past the end. It then reads the entry under the items lock,
 * stores it through the session and decryptor, and writes the result into chunks under the chunks
 * lock.
 */
package unnamed

import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * One fetch worker: it claims the next segment index from the shared counter until the playlist
 * runs out (TaskFunction kind 5) or a worker failed, and stores each segment. The first error is
 * kept and ends the others' fetches in flight.
 */
class WorkerLambda(
    private val source: Progress,
    private val next: AtomicInteger,
    private val chunks: MutableList<Any?>,
    private val session: SegmentDownloader,
    private val writer: MediaPlaylist,
    private val decryptor: HlsDecryptor,
    private val keyMap: Map<String, ByteArray>,
    private val firstError: AtomicReference<Throwable?>,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    private val done = TaskFunction(5, StateRef().also { it.value = source })

    override suspend fun invoke(scope: CoroutineScope) {
        // Checked before each claim, so after a failure the other workers stop at their next turn.
        while (firstError.get() == null) {
            val index = next.getAndIncrement()
            if (done.invoke(index) == true) return
            try {
                val entry = synchronized(source.items) { source.items[index] } as PackEntry
                val stored = session.store(index, entry, decryptor)
                synchronized(chunks) {
                    // A live refresh may have added entries after the list was made.
                    while (chunks.size <= index) chunks.add(null)
                    chunks[index] = stored
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // compareAndSet lets only the first failing worker record its error and abort the
                // session; later failures just end their own loop.
                if (firstError.compareAndSet(null, e)) session.abort("failed")
                return
            }
        }
    }
}
