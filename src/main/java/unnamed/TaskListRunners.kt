/*
 * Folds the steps over the stored value inside one updateData call, so steps a and b make the
 * update write b(a(current)). DEFAULT is the shared instance, since the constructor is private.
 */
package unnamed

/**
 * DataStore's migration runner (DataMigrationInitializer): the steps of a list run in order inside
 * one update, each a suspend (data) -> data, so the data is written once at the end.
 */
class TaskListRunners private constructor() {
    @Suppress("UNCHECKED_CAST")
    suspend fun run(steps: List<*>, receiver: TaskReceiver) {
        receiver.updateData { start ->
            steps.fold(start) { data, step -> (step as suspend (Any?) -> Any?).invoke(data) }
        }
    }

    companion object {
        @JvmField
        val DEFAULT = TaskListRunners()
    }
}
