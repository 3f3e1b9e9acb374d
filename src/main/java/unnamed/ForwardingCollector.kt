/*
 * emit returns only after sink.emit has returned, so upstream values reach the sink one at a time.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow collector that hands every value to a sink, in order. Kind 0 is the only one in use.
 */
class ForwardingCollector(val kind: Int, val sink: ValueSink) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        sink.emit(value)
    }
}
