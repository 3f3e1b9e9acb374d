// Stands in for kotlinx's internal ChannelFlowOperatorImpl as WaiterQueue fuses into it: the upstream
// collected through a buffer of capacity with the overflow mode, in context; kotlinx's own buffer and
// flowOn do the work.
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class BufferedFlow(
    @JvmField val upstream: SuspendAction,
    @JvmField val context: CoroutineContext,
    @JvmField val capacity: Int,
    @JvmField val mode: BufferOverflow
) : SuspendAction {
    override suspend fun collect(target: ActionTarget) {
        flow<Any?> {
            val downstream = this
            upstream.collect(object : ActionTarget {
                override suspend fun emit(value: Any?) = downstream.emit(value)
            })
        }.buffer(capacity, mode).flowOn(context).collect { target.emit(it) }
    }
}
