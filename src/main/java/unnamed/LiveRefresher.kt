/*
 * Loops until firstError holds a throwable or the session sets refreshStopped, waiting periodMs
 * before each poll of refreshSource, so the first poll comes one full period after start. Each
 * poll parses the playlist and appends entries whose uri source.items lacks; failures other than
 * cancellation increment refreshFailures.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Re-polls a live media playlist every periodMs while the workers fetch: segments it did not list
 * before join the end of the work list. Two failed polls stop it for the session.
 */
class LiveRefresher(
    private val periodMs: Long,
    private val session: SegmentDownloader,
    private val source: Progress,
    private val firstError: AtomicReference<Throwable?>,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val url = session.state.refreshSource ?: return
        while (firstError.get() == null && !session.refreshStopped) {
            session.delayBy(periodMs)
            try {
                val text = ValueFetcher(session, url, 2).invoke() as String
                val fresh = HlsPlaylistParser.parseMediaPlaylist(text, url).tasks
                synchronized(source.items) {
                    // Entries are matched by uri alone, so one whose uri is already listed is
                    // skipped even if its other fields changed.
                    val known = source.items.map { (it as PackEntry).uri }.toHashSet()
                    fresh.filter { it.uri !in known }.forEach { source.items.add(it) }
                }
            } catch (e: CancellationException) {
                // Rethrown so cancellation ends the loop instead of counting as a failed poll.
                throw e
            } catch (e: Exception) {
                if (++session.refreshFailures >= 2) session.refreshStopped = true
            }
        }
    }
}
