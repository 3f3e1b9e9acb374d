/*
 * A suspend lambda run beside the fetch workers; each round waits intervalMs, then fetches and
 * checks one more segment counted back from the end of source.items.
 */
package unnamed

import com.garvonex.usu.engine.net.FetchError
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Probes the source while the workers fetch: every intervalMs it fetches, decrypts and checks a
 * segment from the end of the playlist (the first to go when a link expires). A bad one ends the
 * fetch at once instead of after every worker has met it.
 */
class ProbeLambda(
    private val session: SegmentDownloader,
    private val source: Progress,
    private val intervalMs: Long,
    private val firstError: AtomicReference<Throwable?>,
    private val workers: List<Job>,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val decryptor = HlsDecryptor(session, session.keys)
        while (firstError.get() == null && workers.any { it.isActive }) {
            session.waitMillis(intervalMs)
            // probeCount moves the probe one entry further back each round: with 20 items, rounds
            // probe indexes 19, 18, 17 and so on.
            val index = synchronized(source.items) { source.items.size } - 1 - session.probeCount
            // An index below 0 or an item that is not a PackEntry ends probing for good, not just
            // this round.
            val entry = synchronized(source.items) { source.items.getOrNull(index) } as? PackEntry ?: return
            session.probeCount++
            val reason = SegmentFetchAndDecrypt(session, decryptor, index.toLong()).run(entry)
            // compareAndSet lets only the first recorded failure abort the session; a later
            // failing probe leaves the first error in place.
            if (reason.isNotEmpty() && firstError.compareAndSet(null, FetchError(0, 0L, "probe: $reason", "bad_body"))) {
                session.abort("probe")
            }
        }
    }
}
