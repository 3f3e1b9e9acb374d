/*
 * emit is a suspend function, so the collector may suspend until the sink has taken the value.
 */
package unnamed

/**
 * Where a ForwardingCollector puts each value it collects.
 */
interface ValueSink {
    suspend fun emit(value: Any?)
}
