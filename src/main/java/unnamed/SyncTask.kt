/*
 * Runs one of three steps, chosen by phase. Phase 0 resolves a SyncInput through the owner. Phase
 * 1 runs a collect in immediate mode whose callback wraps its argument in a phase-0 task, and it
 * returns an empty set when emit() is true or an SQLException is thrown. Any other phase turns
 * counter changes into a ChangeAction array. These changes are computed under the store's lock and
 * submitted only after the lock is released, so the lock is not held during collect.
 */
package unnamed

import android.database.SQLException
import java.util.concurrent.locks.ReentrantLock

class SyncTask(
    private val owner: SyncOwner,
    private val argument: Any?,
    private val phase: Int
) {

    suspend operator fun invoke(): Any? {
        when (phase) {
            0 -> return owner.resolve(argument as SyncInput)
            1 -> {
                val ownerCtx = argument as SuspendCollector
                if (ownerCtx.emit()) return emptySet<Any>()
                return try {
                    ownerCtx.collect(
                        TransactionMode.IMMEDIATE,
                        object : Delayer { override suspend fun invoke(p1: Any?): Any? = SyncTask(owner, p1, 0)() }
                    ) as Set<*>
                } catch (e: SQLException) {
                    emptySet<Any>()
                }
            }
            else -> {
                val ownerCtx = argument as SuspendCollector
                if (ownerCtx.emit()) return Unit

                val h = owner.store as MediaFileStore

                val counters = h.config as LongArray
                val cached = h.entries as BooleanArray
                val lock = h.context as ReentrantLock

                lock.lock()
                val das: Array<ChangeAction>? = try {
                    // Returning here still runs the finally block, so the lock is released even
                    // when nothing is pending.
                    if (!h.flag) return Unit
                    h.flag = false

                    var das: Array<ChangeAction>? = null
                    for (i in counters.indices) {
                        val current = counters[i] > 0L
                        if (current != cached[i]) {
                            if (das == null) {
                                // The array is allocated only at the first difference, so no
                                // request is sent when nothing changed. For counters [3, 0, 1] and
                                // cached [true, true, false], the result is [NO_OP, REMOVE, ADD]
                                // and cached becomes [true, false, true].
                                das = Array(counters.size) { ChangeAction.NO_OP }
                            }
                            das[i] = if (current) ChangeAction.ADD else ChangeAction.REMOVE
                            cached[i] = current
                        }
                    }
                    das
                } finally {
                    lock.unlock()
                }

                if (das != null) {
                    ownerCtx.collect(
                        TransactionMode.IMMEDIATE,
                        SyncRequest(
                            actions = das,
                            owner = owner,
                            continuation = ownerCtx
                        )
                    )
                }
            }
        }
        return Unit
    }
}
