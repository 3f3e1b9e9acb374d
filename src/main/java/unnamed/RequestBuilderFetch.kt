/*
 * Bridges a suspend call to the static enqueueFetch, which receives the continuation and returns
 * either the result or COROUTINE_SUSPENDED.
 */
package unnamed

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * RequestBuilder's enqueueFetch as StatsRegistry calls it: a suspend call on the client. The Java
 * static takes the continuation last and a mask of the arguments left out (4: totalMs, which then
 * equals timeoutMillis; 64: callback, which then has nothing to track).
 */
suspend fun RequestBuilder.enqueueFetch(
    url: String, timeoutMillis: Long, totalMs: Long? = null, listener: Delayer,
    callback: FetchCallback? = null, handle: CancelToken, hostState: HostState?,
): FetchResult = suspendCoroutineUninterceptedOrReturn { continuation ->
    val defaults = (if (totalMs == null) 4 else 0) or (if (callback == null) 64 else 0)
    // With totalMs and callback both null, defaults is 4 or 64, which is 68, and 0L is passed for
    // totalMs with its bit set.
    RequestBuilder.enqueueFetch(this, url, timeoutMillis, totalMs ?: 0L, listener, callback, handle, hostState, continuation, defaults)
}
