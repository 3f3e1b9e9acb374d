package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.withContext

class ConnectionLauncher(
    private val channel: Ref.IntRef,
    private val manager: SuspendWorker,
    private val payload: Any?,
    private val notify: Boolean,
) {

    /**
     * The channel takes a new id before the closed check, so a closed scope still uses up an id.
     */
    suspend fun run(scope: ScopeHandle) {

        // take the next id from the shared counter
        channel.element = manager
            .pageLoadGuard()
            .counter
            .value
            .incrementAndGet()

        // prevent launch on closed scope
        if (scope.closed.get()) {
            CoroutineErrors.warn("This scope has already been closed.")
            return
        }

        // run the body in the scope's context
        withContext(scope.context) {
            connectionBody(scope, payload)
        }

        // notify completion if required
        if (notify) {
            // This is sent only after the body returns. A null payload reports id 0.
            manager.sink.offer(
                RetryState(
                    payload?.hashCode() ?: 0,
                    channel.element,
                    payload
                )
            )
        }
    }
}
