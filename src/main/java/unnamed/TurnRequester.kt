/*
 * Performs one step of a turn exchange over the owner's connection, selected by caseIndex. It can
 * send a turn command tagged with the sync state's retry count, attach that state to the
 * connection and events, or wait for the sync to finish.
 */
package unnamed

import kotlinx.coroutines.withTimeoutOrNull

class TurnRequester(
    private val sync: Sync,
    private val owner: AppContainer,
    private val caseIndex: Int,
) {
    suspend operator fun invoke(): Any? {
        when (caseIndex) {
            0 -> {
                val controller = owner.connection
                val aId = sync.state.retryCount
                controller.sendCommand("turn", aId)
            }
            1 -> {
                val state = sync.state
                val controller = owner.connection
                val events = owner.events
                val retryPolicy = RetryPolicy(4)
                state.attach(controller, events, retryPolicy)
            }
            2 -> {
                // Unlike case 0, a zero retry count here means no command is sent.
                if (sync.state.retryCount != 0) {
                    val controller = owner.connection
                    val aId = sync.state.retryCount
                    controller.sendCommand("turn", aId)
                }
            }
            else -> {
                if (!owner.connection.ready) {
                    owner.events.emit(1004)
                }
                val syncAwait = SyncAwait(sync, null, 10)
                // Yields null if SyncAwait has not finished within 15 seconds. Event 1004 is
                // emitted beforehand only when the connection was not ready.
                return withTimeoutOrNull(15000L, syncAwait)
            }
        }
        // Cases 0 to 2 have no result of their own and return Unit.
        return Unit
    }
}
