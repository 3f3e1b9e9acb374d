/*
 * Runs one startup step of an AppContainer, chosen by caseIndex each time the instance is invoked.
 * Any index outside 0 to 7 falls through to prepare.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class ServiceStarter(
    private val owner: AppContainer,
    private val caseIndex: Int,
) {
    suspend operator fun invoke() {
        // Indices 3, 4 and 5 all perform the same connection refresh.
        when (caseIndex) {
            0 -> owner.initialize()
            1 -> owner.scheduler.start()
            2 -> owner.monitor.start()
            3 -> owner.connection.refresh()
            4 -> owner.connection.refresh()
            5 -> owner.connection.refresh()
            6 -> {
                // The one-second pause comes before the readiness check. A restart happens only if
                // the connection is still not ready after that pause and reports that it needs
                // one.
                delay(1000L)
                if (owner.connection.ready) return
                if (owner.connection.needsRestart()) owner.restart()
            }
            7 -> {
                val startupSignal = owner.startupSignal
                val controller = owner.connection
                try {
                    // Work on the connection's dispatcher must finish before the start command is
                    // sent and the launcher runs. If it throws, both of those steps are skipped.
                    withContext(controller.dispatcher, BackgroundTaskLambda(controller, ProcessStateHandler(owner, 2), null, 3) as suspend CoroutineScope.() -> Any?)
                    controller.send("start")
                    owner.launcher.launch()
                } finally {
                    // The signal is completed whether startup succeeded or failed
                    startupSignal.complete(Unit)
                }
            }
            else -> owner.prepare()
        }
    }
}
