/*
 * Declares what a trigger-sync block needs from its tracker: the shared store, plus suspending
 * calls that resolve invalidated tables and start or stop tracking a table, each against the
 * current transaction's input.
 */
package unnamed

/**
 * The invalidation tracker a SyncTask works for: [store] holds its observer counters, cached
 * flags, lock and pending flag; the rest runs on one transaction scope.
 */
interface SyncOwner {
    val store: Any?

    /** Reads the invalidated tables through [input]; phase 1 gets their set. */
    suspend fun resolve(input: SyncInput): Any?

    /** Creates the triggers for table [tableId]. */
    suspend fun startTracking(input: SyncInput, tableId: Int)

    /** Drops the triggers for table [tableId]. */
    suspend fun stopTracking(input: SyncInput, tableId: Int)
}
