/*
 * Runs the scope function either straight on the collector's raw connection when mode is false, or
 * inside a transaction that is deferred when eager is set and immediate otherwise. In the
 * non-eager path, the change tracker is synced before the transaction and refreshed after it, each
 * time only when that emit() call returns false.
 */
package unnamed

class FlowStarter(
    private val mode: Boolean,
    private val eager: Boolean,
    private val lazy: DatabaseHandle,
    private val scope: (Any?) -> Any?,
) : suspend (SuspendCollector) -> Any? {

    override suspend fun invoke(collector: SuspendCollector): Any? {
        val result = if (eager) TransactionMode.DEFERRED else TransactionMode.IMMEDIATE
        if (!mode) {
            return scope((collector as RawConnectionHolder).rawConnection())
        }
        if (!eager && !collector.emit()) {
            lazy.changeTracker().sync()
        }
        val collected = collector.runTransaction(result, SuspendLambdaState(null, scope, 0))
        return if (eager) {
            collected
        } else {
            val completed = collector.emit()
            if (!completed) {
                val tracker = lazy.changeTracker()
                tracker.backend.refresh(tracker.onScheduled, tracker.onCompleted)
            }
            collected
        }
    }
}
