package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** What the store tells others when a run ends (TaskContinuation kind 1): the backend and the Dart side. */
class TaskCallbacks(private val conn: Connection) {
    /**
     * The job's grant was used: the backend's links/done report (LinkApiClient.reportDone, which
     * takes grant, ok, bytes, attempt), sent off the store's thread.
     */
    fun grant(bytes: Long, grantId: String, attempt: String) {
        conn.scope.launch(Dispatchers.IO) { conn.app.client.reportDone(grantId, true, bytes, attempt) }
    }

    /** The run ended (outcome "done" or "failed"): its attempt's heartbeats stop, the Dart side sees the job. */
    fun onFinished(task: DownloadTask, outcome: String) {
        synchronized(conn.reporter.lock) { conn.reporter.states.remove(task.attempt) }
        conn.notifyChanged()
    }
}
