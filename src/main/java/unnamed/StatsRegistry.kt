/*
 * Runs HTTP fetches with retries, backoff and per-host bookkeeping. fetchWithRetries and
 * fetchBytes each loop the same way: wait for a slot from throttle, register an ActiveTransfer in
 * inFlight, enqueue the fetch, and on a FetchError fill its stats, sort the error and then retry
 * after a delay or throw it, often as a host error from toHostError. computeRetryDelay keeps error
 * counters per label and host, and a success clears them. recordTransfer updates the per-transfer,
 * per-host and limiter state on each read. Other callers use countInFlight and abortInFlight to
 * scan the live transfers by label while fetches run.
 */
package unnamed

import com.garvonex.usu.engine.net.FetchError
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

class StatsRegistry(
    private val session: AppSettings,
    private val hostPolicy: CdnThrottler,
    private val throttle: Coordinator,
    private val online: () -> Boolean,
    private val offlineHandler: suspend () -> Unit,
    private val hostStates: (String) -> HostState?,
) {
    /**
     * Waits between attempts suspend through delay, so cancelling the coroutine also ends a
     * pending backoff.
     */
    private val backoff: suspend (Long) -> Unit = { delay(it) }
    private val clock: () -> Long = { System.currentTimeMillis() }
    /**
     * A concurrent set, because fetches add and remove entries while countInFlight and
     * abortInFlight iterate it from other threads.
     */
    private val inFlight: MutableSet<ActiveTransfer> = ConcurrentHashMap.newKeySet()
    /**
     * Keyed "label|host". A successful fetch removes its key, so the counts only grow across
     * consecutive failures.
     */
    private val counters = ConcurrentHashMap<String, HostErrorCounts>()
    /**
     * The last read time per key. fillErrorStats uses it to tell whether the host delivered
     * anything since a transfer started.
     */
    private val lastSeen = ConcurrentHashMap<String, Long>()
    private val bytesByHost = ConcurrentHashMap<String, AtomicLong>()

    /** Holds each read to the speed caps (none until the container sets them). */
    @JvmField var limiter = SpeedLimiter({ 0L }, { 0L })

    /**
     * Counts live transfers whose label equals key. Iteration is weakly consistent, so a transfer
     * added or removed during the scan may or may not be counted.
     */
    fun countInFlight(key: String): Int {
        var n = 0
        for (h in inFlight) if (h.label == key) n++
        return n
    }

    /**
     * Cancels the transfers under this label that are not yet aborted, have fewer than finalBytes
     * bytes, and have been idle for at least peerStallMs. For example, with peerStallMs 5000 a
     * transfer last active 3000 ms ago is skipped.
     */
    fun abortInFlight(key: String, peerStallMs: Long, reason: String, finalBytes: Long): Int {
        var n = 0
        val now = clock()
        for (h in inFlight) {
            if (h.label != key) continue
            if (h.handle.abortReason.isNotEmpty()) continue
            if (h.bytes >= finalBytes) continue
            if (now - h.lastActivityAt < peerStallMs) continue
            val handle = h.handle
            // The reason is set under the handle's lock, and the network call is cancelled only
            // after the lock is released.
            run {
                synchronized(handle) {
                    // another caller may have aborted it in the meantime
                    if (handle.abortReason.isNotEmpty()) return@run
                    // An empty reason becomes "aborted", so the non-empty check above still sees
                    // the handle as aborted.
                    handle.abortReason = reason.ifEmpty { "aborted" }
                }
                handle.call?.cancel()
            }
            n++
        }
        return n
    }

    /**
     * Drops pooled idle connections so the next attempt after a connection reset opens a fresh
     * one. Failures here are swallowed.
     */
    fun clearSession() {
        runCatching { session.http.fetcher.evictIdleConnections() }
    }

    /**
     * Updates the transfer's activity time and byte count, the key's last-seen time and the key's
     * running byte total before the read is charged to the limiter.
     */
    fun recordTransfer(h: ActiveTransfer, key: String, bytes: Int) {
        val now = clock()
        h.lastActivityAt = now
        h.bytes += bytes
        lastSeen[key] = now
        bytesByHost.computeIfAbsent(key) { AtomicLong() }.addAndGet(bytes.toLong())
        // Every read of every fetch passes here, so the caps hold the transfer itself.
        limiter.take(h.label, bytes)
    }

    /**
     * resumable is true if this transfer got bytes, or if the key saw a read at or after this
     * transfer started. For example, with startedAt 1000 and lastSeen 1500 it is true even with
     * zero bytes. rangeStart is the time in ms since that last read, or -1 when the key has none.
     * elapsedMillis receives the byte count.
     */
    fun fillErrorStats(e: FetchError, h: ActiveTransfer, key: String) {
        val last = lastSeen[key]
        e.resumable = h.bytes > 0 || (last != null && last >= h.startedAt)
        e.rangeStart = if (last != null) clock() - last else -1L
        e.elapsedMillis = h.bytes
    }

    /**
     * Returns null when the error fits no counted case, so the caller uses its generic backoff. It
     * returns -1 when the case's count is used up, or else a delay in ms. The server-error case
     * needs offline, which only fetchBytes passes as true. The connection case needs msg, which
     * both callers fill from quickFail.
     */
    fun computeRetryDelay(
        e: FetchError, key: String, hostKey: String, msg: Boolean, offline: Boolean,
    ): Long? {
        val counter = counters.getOrPut("$key|$hostKey") { HostErrorCounts() }
        when {
            e.statusCode == 429 -> {
                val n: Int
                // The counter object can be shared by concurrent fetches with the same label and
                // host, so the increment is locked.
                synchronized(counter) { n = ++counter.throttled }
                hostPolicy.block(hostKey)
                // The nth 429 waits RETRY_DELAYS_MS[n-1], raised to e.contentLength if that is
                // larger. Once n is past the table size, it returns -1. The host is blocked on
                // every 429.
                return if (n <= HostErrors.RETRY_DELAYS_MS.size) maxOf(
                    HostErrors.RETRY_DELAYS_MS[n - 1], e.contentLength
                ) else -1L
            }
            offline && isRetryableServerError(e) -> {
                val n: Int
                synchronized(counter) { n = ++counter.serverErrors }
                if (n >= 2) hostPolicy.block(hostKey)
                // The first failure returns RETRY_DELAYS_MS[0] and the second returns entry 1.
                // From the second failure on the host is blocked, and the third returns -1.
                return if (n < 3)
                    HostErrors.RETRY_DELAYS_MS[minOf(n, HostErrors.RETRY_DELAYS_MS.size) - 1]
                else -1L
            }
            e.statusCode == 0 && e.reason.isEmpty() && msg -> {
                val n: Int
                synchronized(counter) { n = ++counter.ioErrors }
                if (n >= 2) hostPolicy.block(hostKey)
                return if (n < 3)
                    HostErrors.RETRY_DELAYS_MS[minOf(n, HostErrors.RETRY_DELAYS_MS.size) - 1]
                else -1L
            }
            else -> return null
        }
    }

    /**
     * Returns the first successful FetchResult. Connection resets, up to 6, and status-0 errors
     * while online() holds retry at once without consuming tries. Other errors either go through
     * computeRetryDelay or take the Backoff.STEPS_MS schedule, and each counts toward tries.
     */
    suspend fun fetchWithRetries(
        url: String, label: String, tries: Int = 3,
        timeoutMillis: Long = 60_000L,
        onRetry: (Long, Long) -> Unit = { _, _ -> },
        sleeper: () -> Unit = {},
        retryAnnounce: (FetchError, String) -> Unit = { _, _ -> },
    ): FetchResult {
        // A URL that fails to parse, or has no authority, yields "", so its slots, counters and
        // host policy share the "" key.
        val host = try {
            URI(url).rawAuthority ?: ""
        } catch (e: Exception) {
            ""
        }
        var i = 0
        var elapsed = 0L
        var resets = 0
        // set when the last transfer failed before any data arrived and within 3 s
        var quickFail = false
        while (true) {
            var signal = ""
            try {
                val permit = throttle.waitForSlot(host, label, synthetic = false)
                val h = ActiveTransfer(clock(), label)
                inFlight.add(h)
                try {
                    val call = session.http.fetcher
                    // A slow permit doubles only the total timeout, so the default becomes 120000
                    // ms while the first timeout argument stays 60000.
                    val totalMs = if (permit.slow) timeoutMillis * 2 else timeoutMillis
                    val listener = TransferProgress(this, h, host, onRetry)
                    val result = call.enqueueFetch(url, timeoutMillis, totalMs, listener, HostListener(this, 1, host), h.handle, hostStates(label))
                    counters.remove("$label|$host")
                    return result
                } catch (t: FetchError) {
                    // lastActivityAt equal to startedAt means no read was recorded for this
                    // attempt.
                    quickFail = h.lastActivityAt == h.startedAt && clock() - h.startedAt < 3000L
                    fillErrorStats(t, h, host)
                    markLocalPolicy(t)
                    // Resets are checked first, so a reset never sends a host signal even if its
                    // status would otherwise count as "error". Statuses 403, 500 and above, and 0
                    // count as "error".
                    signal = when {
                        t.isConnectionReset() -> ""
                        t.isRateLimited() -> "throttle"
                        t.statusCode == 403 || t.statusCode >= 500 || t.statusCode == 0 -> "error"
                        else -> ""
                    }
                    if (signal.isNotEmpty() && hostPolicy.onThrottleSignal(host, signal)) throttle.pauseHost(host)
                    // The finally block removes the transfer and releases the permit before the
                    // outer handler backs off, so a sleeping retry holds no slot.
                    throw t
                } finally {
                    inFlight.remove(h)
                    permit.release()
                }
            } catch (t: FetchError) {
                // Throws if the coroutine was cancelled, so a cancelled fetch does not retry.
                coroutineContext.ensureActive()
                // tries counts every attempt so far, including reset retries.
                t.backoff?.tries = i + resets + 1
                recordAttempt(t, i, elapsed)
                sleeper()
                // Resets retry with no delay after the idle connections are evicted.
                if (t.isConnectionReset() && resets < 6) {
                    resets++
                    retryAnnounce(t, t.etag)
                    clearSession()
                    if (online()) offlineHandler()
                    continue
                }
                if (t.statusCode == 0 && online()) {
                    retryAnnounce(t, "offline")
                    offlineHandler()
                    continue
                }
                // Fatal and cancelled errors skip the counters and are rethrown below.
                val retryMs = if (t.isFatal() || t.isCancelled()) null
                else computeRetryDelay(t, label, host, quickFail, false)
                if (retryMs != null) {
                    // A negative delay means the counter ran out, so the error is raised as a host
                    // error whatever tries allows.
                    if (retryMs < 0L) throw toHostError(t, url)
                    // Once tries is spent, a 429 is raised as a host error and any other error
                    // keeps its original form.
                    if (i >= tries) throw if (t.statusCode == 429) toHostError(t, url) else t
                    retryAnnounce(t, if (t.statusCode == 429) "throttle" else "host")
                    i++
                    elapsed += retryMs
                    backoff(retryMs)
                    continue
                }
                if (t.isFatal() || t.isCancelled()) throw t
                if (i >= tries) throw if (isRetryableServerError(t)) toHostError(t, url) else t
                val throttled = signal == "throttle"
                retryAnnounce(t, if (throttled) "throttle" else "retry")
                // The wait steps through STEPS_MS[0], [1] and then stays at [2]. A throttled error
                // waits at least e.contentLength.
                val ms = Backoff.STEPS_MS[minOf(i, 2)].let {
                    if (throttled) maxOf(it, t.contentLength) else it
                }
                i++
                elapsed += ms
                backoff(ms)
            }
        }
    }

    /**
     * Works like fetchWithRetries but takes a synthetic slot, uses a fixed 60000 ms timeout, can
     * report stats per route, and allows a fast-fail mode. It returns only the valid bytes of the
     * buffer.
     */
    suspend fun fetchBytes(
        url: String, label: String, retries: Int = 3,
        onRetry: (FetchError, String) -> Unit = { _, _ -> },
        route: String, onStats: (EngineStatsJson) -> Unit, maxRetries: Int = 3,
    ): ByteArray {
        val host = try {
            URI(url).rawAuthority ?: ""
        } catch (e: Exception) {
            ""
        }
        // a lower second limit switches throttling and server errors to fail-fast
        val fastFail = maxRetries < retries
        var i = 0
        var elapsed = 0L
        var resets = 0
        // set when the last transfer failed before any data arrived and within 3 s
        var quickFail = false
        while (true) {
            try {
                val permit = throttle.waitForSlot(host, label, synthetic = true)
                val h = ActiveTransfer(clock(), label)
                inFlight.add(h)
                try {
                    val call = session.http.fetcher
                    val listener = IntCallbackAdapter(this, h, host)
                    val r = call.enqueueFetch(url, 60_000L, listener = listener, handle = h.handle, hostState = hostStates(label))
                    counters.remove("$label|$host")
                    // Stats are tagged and reported only for a non-empty route. Any failure while
                    // reporting is swallowed, so it cannot fail a fetch that succeeded.
                    if (route.isNotEmpty()) {
                        val d = r.stats
                        runCatching {
                            d.what = route
                            onStats(d)
                            EngineStatsJson.record(url, d)
                        }
                    }
                    return r.buffer.copyOf(r.length)
                } catch (t: FetchError) {
                    quickFail = h.lastActivityAt == h.startedAt && clock() - h.startedAt < 3000L
                    fillErrorStats(t, h, host)
                    markLocalPolicy(t)
                    throw t
                } finally {
                    inFlight.remove(h)
                    permit.release()
                }
            } catch (t: FetchError) {
                coroutineContext.ensureActive()
                t.backoff?.tries = i + resets + 1
                recordAttempt(t, i, elapsed)
                if (t.isConnectionReset() && resets < 6) {
                    resets++
                    onRetry(t, t.etag)
                    clearSession()
                    if (online()) offlineHandler()
                    continue
                }
                if (t.statusCode == 0 && online()) {
                    onRetry(t, "offline")
                    offlineHandler()
                    continue
                }
                // Fills in the request URL when the error has none, except for cancellations.
                if (t.url.isEmpty() && !t.isCancelled()) t.url = url
                // Fast mode covers only 429s and 5xx errors with no reason. For example, with
                // retries 3 and maxRetries 1, a 502 gets a limit of 1.
                val fast = fastFail && t.reason.isEmpty() && (t.statusCode == 429 || t.statusCode >= 500)
                val limit = if (fast) maxRetries else retries
                val retryMs = if (t.isFatal() || t.isCancelled()) null
                else computeRetryDelay(t, label, host, quickFail, true)
                // In fast mode a positive contentLength ends the loop at once as a host error. A
                // rate-limited error first sends its throttle signal.
                if (fast && t.contentLength > 0L) {
                    if (t.isRateLimited()) {
                        runCatching { if (hostPolicy.onThrottleSignal(host, "throttle")) throttle.pauseHost(host) }
                    }
                    throw toHostError(t, url)
                }
                if (retryMs != null) {
                    if (t.statusCode == 429) {
                        runCatching { if (hostPolicy.onThrottleSignal(host, "throttle")) throttle.pauseHost(host) }
                    }
                    if (retryMs < 0L) throw toHostError(t, url)
                    val status = t.statusCode
                    if (i >= limit) {
                        // At the limit, 429s, retryable server errors and fast-mode errors become
                        // host errors. Other errors are thrown as they are.
                        throw if (status != 429 && !isRetryableServerError(t) && !fast) t else toHostError(t, url)
                    }
                    onRetry(t, if (status == 429) "throttle" else "host")
                    // Fast mode caps each wait at 2000 ms.
                    val wait = if (fast) minOf(retryMs, 2000L) else retryMs
                    i++
                    elapsed += wait
                    backoff(wait)
                    continue
                }
                if (t.isRateLimited()) {
                    runCatching { if (hostPolicy.onThrottleSignal(host, "throttle")) throttle.pauseHost(host) }
                }
                if (t.isFatal() || t.isCancelled()) throw t
                if (i >= limit) throw if (!isRetryableServerError(t) && !fast) t else toHostError(t, url)
                onRetry(t, if (t.isRateLimited()) "throttle" else "retry")
                var ms = Backoff.STEPS_MS[minOf(i, 2)].let {
                    if (t.isRateLimited()) maxOf(it, t.contentLength) else it
                }
                if (fast) ms = minOf(ms, 2000L)
                i++
                elapsed += ms
                backoff(ms)
            }
        }
    }

    /**
     * Decodes the bytes as UTF-8. The default route "list" means stats are always reported unless
     * a caller passes "".
     */
    suspend fun fetchText(
        url: String, label: String,
        onRetry: (FetchError, String) -> Unit = { _, _ -> },
        route: String = "list",
        onStats: (EngineStatsJson) -> Unit,
        maxRetries: Int = 3,
    ): String = fetchBytes(url, label, onRetry = onRetry, route = route, onStats = onStats, maxRetries = maxRetries)
        .toString(Charsets.UTF_8)

    /** fetchText with its defaults (kotlin's fetchText$default): no onRetry is a no-op one. */
    suspend fun fetchTextDefaults(
        url: String, label: String, onRetry: ((FetchError, String) -> Unit)?, onStats: (EngineStatsJson) -> Unit,
    ): String = fetchText(url, label, onRetry ?: { _, _ -> }, onStats = onStats)

    companion object {
        // Builds a new FetchError whose code is host_throttled for 429, host_error for 500 and
        // above, and host_unreachable for anything else. The message drops the "host_" prefix and
        // appends the original message. The backoff stats object is shared with the original by
        // reference, so setting throttled on a 429 shows through both.
        fun toHostError(e: FetchError, finalUrl: String): FetchError {
            val status = e.statusCode
            val key = when {
                status == 429 -> "host_throttled"
                status >= 500 -> "host_error"
                else -> "host_unreachable"
            }
            val stats = e.backoff
            return FetchError(e.statusCode, e.contentLength, "host ${key.removePrefix("host_")}: ${e.message}", "host_down")
                .also { copy ->
                    copy.code = key
                    copy.url = finalUrl
                    copy.stage = e.stage
                    copy.detail = e.detail
                    copy.source = e.source
                    copy.host = e.host
                    copy.backoff = stats
                    copy.elapsedMillis = e.elapsedMillis
                    copy.resumable = e.resumable
                    copy.rangeStart = e.rangeStart
                    copy.tag = e.tag
                    copy.extras = e.extras
                    if (status == 429 && stats != null) stats.throttled = 1
                }
        }

        // Relabels a status-0 "io" error whose message ends in UnknownServiceException as
        // "local_policy". The error is changed in place.
        fun markLocalPolicy(e: FetchError) {
            if (e.statusCode == 0 && e.host == "io") {
                if (e.message.orEmpty().endsWith("UnknownServiceException")) {
                    e.host = "local_policy"
                }
            }
        }

        // Excludes 503 and any error that carries a reason.
        fun isRetryableServerError(t: FetchError) =
            t.statusCode >= 500 && t.statusCode != 503 && t.reason.isEmpty()

        // countValue gets the retry index. writeTime rounds elapsed ms to the nearest second, so
        // 1499 gives 1 and 1500 gives 2. Errors without backoff stats are left alone.
        fun recordAttempt(e: FetchError, t: Int, elapsed: Long) {
            val status = e.statusCode
            val stats = e.backoff ?: return
            stats.countValue = t
            stats.writeTime = (elapsed + 500L) / 1000L
            stats.statusCode = status
        }
    }
}
