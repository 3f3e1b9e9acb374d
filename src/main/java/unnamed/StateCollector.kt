/*
 * emit takes one of two paths. When the secondary constructor supplied a store and kind is 1, each
 * emission triggers a locked re-read of the store unless the cache is already a FinalState, and
 * the emitted value is dropped. Otherwise the value goes into the volatile last, which other
 * threads can read.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects NetworkMonitor's status flow, keeping the latest value it saw; kind 1 is the data store's
 * update collector (CacheCoroutine), which re-reads the data on each update unless the store is final.
 */
class StateCollector(
    val kind: Int,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
    val mask: Int,
) : FlowCollector<Any?> {
    @Volatile var last: Any? = null
    private var store: SuspendWorker? = null

    constructor(kind: Int, store: SuspendWorker) : this(kind, null, 0) {
        this.store = store
    }

    override suspend fun emit(value: Any?) {
        val store = store
        if (kind == 1 && store != null) {
            // fetch(true) reads under the write lock and posts the result as the cached state.
            if (store.cache.current() !is FinalState) store.fetch(true)
            return
        }
        last = value
    }
}
