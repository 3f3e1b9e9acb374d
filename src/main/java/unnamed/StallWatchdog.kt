/*
 * Watches a downloader's total-progress counter and fails the shared job when that counter stops
 * moving for stallTimeout. Each poll waits a quarter of the timeout, clamped to between 20 ms and
 * 5 s: a 60000 timeout gives 5000, and a 40 timeout gives 20. Progress, or stallCheck() returning
 * false, resets lastFetchTime. Otherwise a stall builds a FetchError carrying the idle time. The
 * loop ends as soon as the job completes by any path.
 */
package unnamed

import com.garvonex.usu.engine.net.FetchError
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CompletableDeferred

class StallWatchdog(
    private val segmentDownloader: SegmentDownloader,
    private val job: CompletableDeferred<Unit>,
    private val stallTimeout: Long,
    private val error: AtomicReference<Throwable?>,
    private val listeners: ArrayList<CompletableDeferred<Any?>>
) {

    private var lastProgress = 0L

    private fun now(): Long {
        return segmentDownloader.config.timeSource()
    }

    private fun minDelay(): Long {
        return minOf(5_000L, maxOf(20L, stallTimeout / 4L))
    }

    suspend fun run() {
        lastProgress = segmentDownloader.counter.total.get()
        segmentDownloader.lastFetchTime = now()

        if (job.isCompleted) return
        DelayUtils.wait(minDelay())

        while (true) {
            val n = segmentDownloader.counter.total.get()
            if (n != lastProgress || !segmentDownloader.config.stallCheck()) {
                segmentDownloader.lastFetchTime = now()
                lastProgress = n
            } else if (now() - segmentDownloader.lastFetchTime >= stallTimeout) {
                val fetchError = FetchError(
                    0,
                    0L, "source stalled",
                    "stalled"
                ).apply {
                    bytesDone = now() - segmentDownloader.lastFetchTime
                }

                // Only the first error stored wins. If another error is already set, the loop
                // exits without completing the job or the listeners.
                do {
                    if (error.compareAndSet(null, fetchError)) {
                        job.complete(Unit)
                        for (l in listeners) {
                            l.complete(null)
                        }
                        return
                    }
                } while (error.get() == null)

                return
            }

            if (job.isCompleted) return
            DelayUtils.wait(minDelay())
        }
    }
}
