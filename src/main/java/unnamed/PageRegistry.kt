/*
 * Holds page data from the Dart side in thread-visible fields: a staged page, playlist lists by
 * source, and probe waiters each paired with a Long.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred

/**
 * What the Dart side hands over about pages: the page a candidate link came from, the playlist
 * lists it found by source, the page keys a job's links need, and the probes waiting for a result.
 */
class PageRegistry {
    @Volatile @JvmField var stagedPage: String? = null
    @JvmField val lists = ConcurrentHashMap<String, String>()
    @JvmField val waiters = ConcurrentHashMap<String, Pair<CompletableDeferred<PageProbeResult>, Long>>()

    fun stage(pageRef: String?) {
        // An empty string stages nothing, the same as null.
        stagedPage = pageRef?.takeIf { it.isNotEmpty() }
    }

    fun updateLists(fresh: Map<String, String>) = lists.putAll(fresh)

    /** Page keys as the Dart side sends them: string keys to string values, at most four. */
    fun resolveKeys(value: Any?): LinkedHashMap<String, String> {
        val keys = LinkedHashMap<String, String>()
        (value as? Map<*, *>)?.forEach { (k, v) -> if (k is String && v is String && keys.size < 4) keys[k] = v }
        return keys
    }
}
