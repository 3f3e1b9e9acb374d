/*
 * The transform receives the current data and returns its replacement.
 */
package unnamed

/**
 * What DataStore's init tasks run against (InitializerApi): one update of the stored data, allowed
 * only until initialization completes.
 */
interface TaskReceiver {
    suspend fun updateData(transform: suspend (Any?) -> Any?): Any?
}
