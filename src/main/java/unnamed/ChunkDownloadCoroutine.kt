/*
 * Runs one parallel segment download: chunkCount worker coroutines share the progress source, the
 * result list, the completion counter and the first-error reference. A stall watchdog always runs
 * beside them, and a prober and a live-playlist refresher run only when allowed. These helpers
 * last only as long as the workers and are cancelled once joining the workers ends.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

class ChunkDownloadCoroutine(
    val chunkCount: Int,
    val session: SegmentDownloader,
    val source: Progress,
    val firstError: AtomicReference<Throwable?>,
    val completedCount: AtomicInteger,
    val chunks: MutableList<Any?>,
    val writer: MediaPlaylist,
    val decryptor: HlsDecryptor,
    val keyMap: Map<String, ByteArray>,
) {
    /**
     * Launches [chunkCount] workers plus a watchdog, an optional prober and an optional
     * live refresher, waits for all workers, then cancels the helper jobs.
     */
    suspend fun run(scope: CoroutineScope) {
        val workers = ArrayList<Job>(chunkCount)
        repeat(chunkCount) {
            workers.add(
                scope.launch(
                    block = WorkerLambda(
                        source,
                        completedCount,
                        chunks,
                        session,
                        writer,
                        decryptor,
                        keyMap,
                        firstError,
                        null
                    )
                )
            )
        }
        val watchdog = scope.launch { StallWatchdog(session, session.fetchDone, session.config.stallTimeoutMs, firstError, session.listeners).run() }

        val pMs = session.config.probeIntervalMs
        // Probing needs a positive interval and then either shouldProbe() or fewer than 3 earlier
        // probes, so a probeIntervalMs of 0 keeps it off whatever probeCount is.
        session.probing = pMs > 0L && (session.shouldProbe() || session.probeCount < 3)
        val prober = if (session.probing) {
            scope.launch(block = ProbeLambda(session, source, pMs, firstError, workers, null))
        } else null

        val mSec = session.config.liveRefresh
        // A refresher starts only when liveRefresh is set, refreshing is not stopped, there have
        // been fewer than 2 refresh failures and a refresh source exists.
        val liveRefresher = if (mSec != null && !session.refreshStopped && session.refreshFailures < 2 && session.state.refreshSource != null) {
            scope.launch(block = LiveRefresher(mSec, session, source, firstError, null))
        } else null

        try {
            workers.joinAll()
        } finally {
            // This runs in finally, so probing is reset and the helpers are cancelled even when
            // joinAll itself is cancelled.
            session.probing = false
            watchdog.cancel()
            prober?.cancel()
            liveRefresher?.cancel()
        }
    }
}
