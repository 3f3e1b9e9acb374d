/*
 * Runs the queued init tasks once, each with a DataUpdater sharing one mutex, flag and data
 * holder; it then closes the flag and returns the data's hash, the source's version and the data.
 */
package unnamed

import kotlinx.coroutines.sync.Mutex

class InitTaskRunner(
    val source: SuspendWorker,
    val taskList: InitTaskList
) : suspend () -> RetryState {
    override suspend fun invoke(): RetryState {
        val mutex = Mutex()
        val flagHolder = InitFlag()
        val dataHolder = StateRef()
        
        val initParams = source.readState(true)
        dataHolder.value = initParams.data
        
        val updater = DataUpdater(mutex, flagHolder, dataHolder, source)
        taskList.tasks?.forEach { it.invoke(updater) }
        // Clearing the list means a later invoke runs no task again.
        taskList.tasks = null
        // The flag is set under the same mutex, so an updateData already inside finishes first and
        // any later call fails.
        mutex.lock()
        try {
            flagHolder.complete = true
        } finally {
            mutex.unlock()
        }
        
        // Null data hashes to 0.
        return RetryState(
            dataHolder.value?.hashCode() ?: 0,
            source.versionTracker().currentVersion(),
            dataHolder.value
        )
    }
}
