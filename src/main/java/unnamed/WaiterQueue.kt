/*
 * Holds one value and lets any number of collectors follow it, each using a StateSlot to wait for
 * changes. updateState swaps the value under the lock and then wakes the slots outside it. An
 * odd/even version counter folds overlapping updates into one waking loop. collect claims a slot,
 * emits the current value whenever it differs from the last one it emitted, then waits, and frees
 * the slot in finally. Null is stored as Preconditions.NULL and unwrapped on every read.
 */
package unnamed

import java.util.Arrays
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.CancellableContinuation as SuspendedWaiter
import kotlinx.coroutines.channels.BufferOverflow as OverflowMode

@OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
class WaiterQueue(value: Any?) : SuspendAction, StateHolder, ActionTarget {
    /**
     * This is volatile because collect reads it outside the lock.
     */
    @Volatile
    private var stateValue: Any? = value

    /**
     * Starts at two slots and doubles when every slot is taken. It is changed only under the lock.
     */
    @JvmField
    var waiters: Array<StateSlot?>? = null

    @JvmField
    var waiterCount = 0

    /**
     * The search for a free slot starts here and wraps around, and it resets to 0 when the last
     * collector leaves.
     */
    @JvmField
    var nextIndex = 0

    /**
     * The value is even when idle and odd while an updater is waking the slots.
     */
    @JvmField
    var version = 0

    /**
     * For capacity 0, 1 or -2 with DROP_OLDEST, or 0 or -3 with SUSPEND, the queue itself is
     * returned. Every other pair is wrapped in BufferedFlow.
     */
    override fun createChannel(context: CoroutineContext, capacity: Int, mode: OverflowMode): SuspendAction {
        if ((capacity in 0..1 || capacity == -2) && mode == OverflowMode.DROP_OLDEST ||
            (capacity == 0 || capacity == -3) && mode == OverflowMode.SUSPEND
        ) {
            return this
        }
        return BufferedFlow(this, context, capacity, mode)
    }

    /**
     * This never returns normally. It loops until the job is cancelled or emit throws.
     */
    override suspend fun collect(collector: ActionTarget): Nothing {
        val waiter = synchronized(this) {
            var waiters = waiters
            if (waiters == null) {
                waiters = arrayOfNulls<StateSlot>(2).also { this.waiters = it }
            } else if (waiterCount >= waiters.size) {
                // Growing whenever waiterCount reaches the size keeps at least one entry null, so
                // the scan below finds a slot. For example, a third collector grows 2 slots to 4.
                waiters = Arrays.copyOf(waiters, waiters.size * 2).also { this.waiters = it }
            }

            var index = nextIndex
            var waiter: StateSlot
            while (true) {
                waiter = waiters[index] ?: StateSlot().also { waiters[index] = it }
                index++
                if (index >= waiters.size) {
                    index = 0
                }
                // A slot whose reference is non-null belongs to a live collector and is skipped.
                if (waiter.reference.get() != null) {
                    continue
                }
                // Setting NONE claims the slot before the lock is released.
                waiter.reference.set(SlotState.NONE)
                break
            }
            nextIndex = index
            waiterCount++
            waiter
        }
        try {
            val job = coroutineContext[Job]
            var oldState: Any? = null
            while (true) {
                val newState = stateValue
                // The job is checked on every pass, so a cancelled collector throws instead of
                // emitting again.
                if (job != null && !job.isActive) {
                    throw job.getCancellationException()
                }
                // The first pass always emits. After that, equal values are skipped, so an A to B
                // to A change seen late emits nothing.
                if (oldState == null || oldState != newState) {
                    collector.emit(if (newState === Preconditions.NULL) null else newState)
                    oldState = newState
                }
                // A change that arrived meanwhile is handled without waiting.
                if (waiter.reference.getAndSet(SlotState.NONE) === SlotState.PENDING) {
                    continue
                }
                waiter.awaitSignal()
            }
        } finally {
            // This also runs on cancellation. Clearing the reference frees the slot for the next
            // collect.
            val resumes = synchronized(this) {
                waiterCount--
                if (waiterCount == 0) {
                    nextIndex = 0
                }
                waiter.reference.set(null)
                ResumeList.EMPTY
            }
            for (continuation in resumes) {
                continuation?.resumeWith(Result.success(Unit))
            }
        }
    }

    fun peekValue(): Any? {
        val current = stateValue
        return if (current === Preconditions.NULL) null else current
    }

    /**
     * A null expected updates unconditionally, and a mismatch returns false. A value equal to the
     * current one returns true without waking anyone.
     */
    fun updateState(expected: Any?, newState: Any?): Boolean {
        var currentVersion = 0
        var currentWaiters: Array<StateSlot?>? = null
        synchronized(this) {
            val current = stateValue
            if (expected != null && current != expected) {
                return false
            }

            if (current == newState) {
                return true
            }

            stateValue = newState
            val previousVersion = version
            // An odd version means another update is already signalling the waiters.
            if ((previousVersion and 1) != 0) {
                // Adding 2 keeps the counter odd. The running updater then sees a version that
                // differs from its own and makes another waking pass. For example, it sets 5, a
                // concurrent update makes it 7, and the updater rescans and finishes at 8.
                version = previousVersion + 2
                return true
            }
            val nextVersion = previousVersion + 1
            version = nextVersion
            currentVersion = nextVersion
            currentWaiters = waiters
        }
        // Waiters are resumed outside the lock.
        while (true) {
            val waiters = currentWaiters
            if (waiters != null) {
                for (waiter in waiters) {
                    if (waiter == null) {
                        continue
                    }
                    val reference = waiter.reference
                    while (true) {
                        val state = reference.get() ?: break
                        if (state === SlotState.PENDING) {
                            break
                        }
                        if (state === SlotState.NONE) {
                            if (reference.compareAndSet(state, SlotState.PENDING)) {
                                break
                            }
                            continue
                        }
                        if (reference.compareAndSet(state, SlotState.NONE)) {
                            @Suppress("UNCHECKED_CAST")
                            (state as SuspendedWaiter<Unit>).resumeWith(Result.success(Unit))
                            break
                        }
                    }
                }
            }
            synchronized(this) {
                val latestVersion = version
                // An unchanged version means no update arrived during the pass, so the counter
                // goes back to even and the loop ends.
                if (latestVersion == currentVersion) {
                    version = currentVersion + 1
                    return true
                }
                currentWaiters = this.waiters
                currentVersion = latestVersion
            }
        }
    }

    /**
     * This never suspends. It updates unconditionally, with null stored as Preconditions.NULL.
     */
    override suspend fun emit(value: Any?) {
        val newState = value ?: Preconditions.NULL
        updateState(null, newState)
    }
}
