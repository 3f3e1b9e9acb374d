/*
 * Applies a transform to shared data under a mutex and persists only changed values; every update
 * is refused once the init flag marks initialization complete.
 */
package unnamed

import kotlinx.coroutines.sync.Mutex

class DataUpdater(
    val mutex: Mutex,
    val initFlag: InitFlag,
    val dataRef: StateRef,
    val dataSource: SuspendWorker
) {
    suspend fun updateData(transform: suspend (Any?) -> Any?): Any? {
        mutex.lock()
        try {
            if (initFlag.complete) {
                error("InitializerApi.updateData should not be called after initialization is complete.")
            }
            val oldData = dataRef.value
            val newData = transform.invoke(oldData)
            // An equal result skips the write, so a no-op transform costs no I/O.
            if (newData == oldData) return oldData
            // The write comes first, so a failed write leaves dataRef holding the old value.
            dataSource.writeData(newData, false)
            dataRef.value = newData
            return dataRef.value
        } finally {
            mutex.unlock()
        }
    }
}
