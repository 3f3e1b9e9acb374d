package unnamed

import kotlinx.coroutines.flow.FlowCollector

/** Collects NetworkMonitor's status flow, keeping the latest value it saw. */
class StateCollector(
    val kind: Int,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
    val mask: Int,
) : FlowCollector<Any?> {
    @Volatile var last: Any? = null

    override suspend fun emit(value: Any?) {
        last = value
    }
}
