/*
 * Reports the end of a run two ways. grant sends the backend's done report on the IO dispatcher
 * and traces its answer. onFinished drops the attempt's heartbeat state under the reporter's lock,
 * then tells listeners the job changed.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** What the store tells others when a run ends (TaskContinuation kind 1): the backend and the Dart side. */
class TaskCallbacks(private val conn: Connection) {
    /**
     * The job's grant was used: the backend's links/done report (LinkApiClient.reportDone, which
     * takes grant, ok, bytes, attempt), sent off the store's thread; its answer goes to the
     * attempt's trace as grant_done (TraceCallback kind 2).
     */
    fun grant(bytes: Long, grantId: String, attempt: String) {
        conn.scope.launch(Dispatchers.IO) {
            val status = conn.app.client.reportDone(grantId, true, bytes, attempt)
            // Maps the status to a trace code: 204 gives ok, 0 (no answer) gives lost, 403 gives
            // http_403.
            val code = if (status in 200..299) "ok" else if (status == 0) "lost" else "http_$status"
            TraceCallback(conn.app, 2).invoke(attempt, code, mapOf("status" to status))
        }
    }

    /** The run ended (outcome "done" or "failed"): its attempt's heartbeats stop, the Dart side sees the job. */
    fun onFinished(task: DownloadTask, outcome: String) {
        synchronized(conn.reporter.lock) { conn.reporter.states.remove(task.attempt) }
        conn.notifyChanged()
    }
}
