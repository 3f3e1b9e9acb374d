/*
 * Keeps the current PendingOp in a WaiterQueue, merges new states into it with a compare-and-set
 * retry loop, and streams queued values to a flow collector.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlin.NoWhenBranchMatchedException

class StoreHolder {
	val head: WaiterQueue

	constructor() {
		this.head = WaiterQueue(UninitializedState.INSTANCE)
	}

	constructor(i: Int) {
		this.head = WaiterQueue(IntArray(i))
	}

	fun getValue(): PendingOp? {
		return head.peekValue() as PendingOp?
	}

	fun mergeValue(newState: PendingOp) {
		while (true) {
			val value = head.peekValue()
			// Failed or uninitialized is replaced, retry keeps the higher version (cached 3 and
			// new 2 keeps cached), final stays, and invalid logs a failure and returns with the
			// value unchanged.
			val cached = value as PendingOp?
			val merged = when (cached) {
				is FailedState, UninitializedState.INSTANCE -> newState
				is RetryState -> if (newState.version > cached.version) newState else cached
				is FinalState -> cached
				is InvalidState -> {
					ErrorLog.fail("This is a bug in DataStore. Please file a bug at: $BUG_URL")
					return
				}
				else -> throw NoWhenBranchMatchedException()
			}

			// The queue stores nulls as a marker value, so compare and set with that marker.
			val nullMarker = Preconditions.NULL
			// False means another thread changed the value after the peek, so the loop runs again.
			if (head.updateState(value ?: nullMarker, merged ?: nullMarker)) {
				return
			}
		}
	}

	suspend fun collectIn(collector: FlowCollector<PendingOp?>): Nothing = head.collect(object : ActionTarget { override suspend fun emit(value: Any?) = collector.emit(value as PendingOp?) })
}

private val BUG_URL = "https://issuetracker.google.com/issues/new?component=907884&template=1466542"
