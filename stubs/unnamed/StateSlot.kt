// Stands in for kotlinx's internal StateFlowSlot as WaiterQueue (a copy of StateFlowImpl) keeps one per
// collector: reference holds null (free), SlotState.NONE, SlotState.PENDING or the suspended collector.
// (BaseTask in this package is another role.)
package unnamed

import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class StateSlot {
    @JvmField
    val reference = AtomicReference<Any?>(null)

    /** Suspends until updateState signals; a signal already pending resumes at once. */
    suspend fun awaitSignal() = suspendCancellableCoroutine<Unit> { continuation ->
        if (!reference.compareAndSet(SlotState.NONE, continuation)) {
            continuation.resume(Unit)
        }
    }
}
