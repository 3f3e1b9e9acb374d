/*
 * The contract update code uses to reach the store. Reads come from stateHolder, writes run inside
 * writeCoordinator's lock, and initialize fills the cache that stateHolder reports.
 */
package unnamed

/**
 * The DataStore core (DataStoreImpl) as the update blocks see it: the cached state, the lock that
 * serialises writes, the first read, and the handling of one queued update.
 */
interface DataCore {
    val stateHolder: StateCache

    fun writeCoordinator(): WriteLock

    /** Reads the stored data into the cache; a failed read leaves a ReadFailedState there. */
    suspend fun initialize()

    suspend fun handleUpdate(request: UpdateRequest)

    /** The stored data as read now (CoroutineBlock kind 2). */
    suspend fun load(): Any?

    /** Writes newData to storage, and to the cache too when updateCache is set. */
    suspend fun writeData(newData: Any?, updateCache: Boolean)

    /** current() is the state last read or written. */
    interface StateCache {
        fun current(): Any?
    }

    /** Runs a block while no other write runs, and returns what the block returns. */
    interface WriteLock {
        /**
         * Generic in R so that the block's own value comes back through the lock unchanged.
         */
        suspend fun <R> lock(block: suspend () -> R): R
    }
}
