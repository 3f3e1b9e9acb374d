/*
 * A suspend step chosen by variant: 0 flushes the parent TraceLog's writer, and any other value
 * reads TraceLog.records and then runs the parent's preload.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class PreloadLambda(
    val parent: TraceLog,
    val variant: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (variant) {
            0 -> {
                val writer = parent.writer
                writer.flush()
            }
            else -> {
                TraceLog.records
                parent.preload()
            }
        }
    }
}
