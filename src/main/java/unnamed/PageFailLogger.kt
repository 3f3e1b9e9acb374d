/*
 * Acts as a three-argument suspend function whose kind picks the operation: logging a page fetch
 * failure, fetching files, or re-finding a page through the owner. The logging path fetches from
 * the owner's plugin and, while the app is not in the foreground, writes a diagnostic line
 * throttled through the owner's shared lastPageFailLogAt timestamp.
 */
package unnamed

import android.app.ActivityManager
import android.os.Process
import android.os.SystemClock
import android.util.Log
import java.io.File
import kotlin.coroutines.Continuation

class PageFailLogger(val owner: AppContainer, val kind: Int) : suspend (Any?, Any?, Any?) -> Any? {

    /** The engine wiring passes R8's (owner, continuation, kind) shape; the continuation is always null. */
    constructor(owner: AppContainer, completion: Continuation<*>?, kind: Int) : this(owner, kind)

    /**
     * Arguments are cast without checks, so a wrong type throws ClassCastException; every kind
     * except 0 and 1 goes to refindPage.
     */
    override suspend fun invoke(first: Any?, second: Any?, third: Any?): Any? =
        when (kind) {
            0 -> logPageFailure(first as String, second as String, third as String)
            1 -> fetchFiles(first as List<*>, second as List<*>, third as File)
            else -> refindPage(first as DownloadTask, second as Set<*>, third as List<*>)
        }

    suspend fun logPageFailure(first: String, second: String, third: String): PageResult {
        // A plugin that exists but is not attached counts as no handler, giving
        // PageFailure("no_handler").
        val handler = owner.plugin?.takeIf { it.attached }
        val result = handler?.fetchPage(first, second, 16777216, third) ?: PageFailure("no_handler")

        if (result is PageFailure) {
            val error = result.error
            if (!owner.appState.isForeground()) {
                val elapsedRealtime = SystemClock.elapsedRealtime()
                // Long.MIN_VALUE marks that nothing has been logged yet, so the first failure
                // always passes the time check.
                val last = owner.lastPageFailLogAt.get()
                // Log at most once every 5 seconds.
                if (last == Long.MIN_VALUE || elapsedRealtime - last >= 5000) {
                    // If two calls read the same last value, only one wins the swap and logs. For
                    // example, with last at 10000, a failure at 15000 logs, but one at 14999 is
                    // skipped.
                    if (owner.lastPageFailLogAt.compareAndSet(last, elapsedRealtime)) {
                        val info = ActivityManager.RunningAppProcessInfo()
                        // A failing memory-state query is swallowed, and info keeps its default
                        // importance.
                        runCatching {
                            ActivityManager.getMyMemoryState(info)
                        }

                        // Failures while building or writing the log line are swallowed too, so
                        // the result below is returned unchanged on every path.
                        runCatching {
                            val importance = info.importance
                            val hosted = owner.hostState.hosted
                            val myPid = Process.myPid()
                            owner.context.filesDir
                            SystemClock.elapsedRealtime()
                            val carry = arrayOf<String?>(null, null, null, null, null)
                                .filterNotNull()
                                .joinToString(",")
                            Log.i("USU-BG", "page_fail err=$error imp=$importance hosted=$hosted pid=$myPid carry=${carry.ifEmpty { "off" }}")
                        }
                    }
                }
            }
        }

        return result
    }

    suspend fun fetchFiles(first: List<*>, second: List<*>, third: File): Any? {
        // A new FileFetcher is built for each call on the owner's context.
        return FileFetcher(owner.context)
            .fetch(first, second, third, FetchCallback(24))
    }

    suspend fun refindPage(first: DownloadTask, second: Set<*>, third: List<*>): Any? {
        return owner.refind(first, second, third)
    }
}
