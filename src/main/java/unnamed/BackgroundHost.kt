/*
 * Wires the engine's background pieces to the process and keeps a host alive while downloads need
 * one. join() registers the callbacks and starts WorkManager. requestHost() asks once for a
 * transfer job or falls back to WorkManager. refresh() runs after each store change, parking jobs
 * on a network they may not use and updating the wait notice. onNetworkChanged() pauses or resumes
 * jobs as connectivity comes and goes. hostRequested and waitNotice are volatile so these
 * coroutine and callback paths see each other's writes.
 */
package unnamed

import android.app.Application
import android.net.ConnectivityManager
import android.os.Build
import androidx.work.Configuration
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.garvonex.usu.engine.host.EngineWorker
import kotlinx.coroutines.launch

/**
 * What the app registers for the engine's life outside the screen, and the network policy that the
 * system's network callbacks drive: the notification channels, the network callback, memory trims,
 * activity tracking, WorkManager; a host for running downloads (the user-initiated transfer job, or
 * the unique work "usu-engine" where that job can't run); and the wait notice (1002).
 */
class BackgroundHost(private val app: AppContainer) : ConnectionListener {
    @JvmField val networkMonitor = NetworkMonitor(app.context, this)

    /** A host was asked for and has not yet run out of work. */
    @Volatile private var hostRequested = false
    /** The wait notice last shown: its count and reason. */
    @Volatile private var waitNotice = 0 to ""

    /** Joins everything once, as the Application would at process start. */
    fun join() {
        app.notifier.createChannels()
        val manager = app.context.getSystemService(ConnectivityManager::class.java)
        runCatching {
            manager?.registerDefaultNetworkCallback(networkMonitor.callback)
            // registered is set only when registration did not throw; a null manager skips
            // registration and leaves it false.
            networkMonitor.registered = manager != null
        }
        (app.context.applicationContext as? Application)?.let {
            it.registerComponentCallbacks(MemoryTrimCallbacks(app))
            it.registerActivityLifecycleCallbacks(ActivityLifecycleTracker(ActivityTrackerState(ProcessStateHandler(app, 1))))
        }
        // The manifest merge that would start WorkManager is not in this build: it starts here.
        if (!WorkManager.isInitialized()) {
            // isInitialized covers the common case, and runCatching keeps a failing initialize
            // from propagating out of join.
            runCatching { WorkManager.initialize(app.context, Configuration.Builder().build()) }
        }
    }

    /**
     * Downloads started: they get a host that outlives the screen. A visible app on API 34+ may
     * start a user-initiated transfer job; otherwise WorkManager runs the engine's work.
     */
    fun requestHost() {
        // Only the first call since the host last ran idle launches anything, and no call launches
        // once a host is already bound.
        if (hostRequested || app.hostState.hosted) return
        hostRequested = true
        app.scope.launch {
            val started = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && app.appState.isForeground() &&
                runCatching { HostServiceLauncher.start(app.context, null, true) }.getOrDefault(false)
            if (!started) runCatching { enqueueEngineWork() }
        }
    }

    /**
     * The unique work "usu-engine" (kept if it already waits or runs). It has no network
     * constraint: the engine itself waits for a network it may use.
     */
    fun enqueueEngineWork() {
        val request = OneTimeWorkRequest.Builder(EngineWorker::class.java).build()
        WorkManager.getInstance(app.context).enqueueUniqueWork(EngineWorker.UNIQUE_NAME, ExistingWorkPolicy.KEEP, request)
    }

    /**
     * The store changed: a running job on a network it may not use (metered in Wi-Fi mode) is parked
     * waiting for Wi-Fi, and the wait notice (1002) follows the jobs that wait for a network.
     */
    fun refresh() {
        val conn = app.connection
        val net = app.network.snapshot()
        val jobs = conn.downloads
        // Clearing the flag once no job waits or runs lets the next requestHost ask for a host
        // again.
        if (jobs.none { it.state == "waiting" || it.state == "running" }) hostRequested = false
        // A job the transfer job hosts keeps its run: the system stops that job when its network goes.
        if (net == "metered" && !conn.networkAvailable && jobs.any { it.state == "running" && !conn.isHostBound(it) }) {
            conn.onHostStopped("wifi", 0)
        }
        val reason = if (net == "metered") "wifi" else "network"
        // With the network available the count is 0, which hides the notice; offline, two waiting
        // jobs plus one paused for the network give 3.
        val count = if (conn.networkAvailable) 0 else jobs.count { it.state == "waiting" || (it.state == "paused" && it.pausedBy == "network") }
        val notice = count to reason
        // Comparing the pair first keeps the notice from being reposted when nothing has changed.
        if (notice != waitNotice) {
            waitNotice = notice
            app.notifier.showWaiting(count, reason)
        }
    }

    /**
     * The system's network changed: losing it pauses the running jobs ("network"); a usable one
     * resumes the jobs a network loss paused, through the monitor's auto-resume (kind 7).
     */
    override fun onNetworkChanged(status: NetworkStatus) {
        app.scope.launch {
            val conn = app.connection
            if (!status.hasInternet) {
                if (app.isRunning) Connection.shutdown(conn, "network")
            } else if (conn.networkAvailable) {
                // Runs the resume step inline while holding conn.lock, so it cannot interleave
                // with other holders of that lock, then saves the resulting state.
                synchronized(conn.lock) { MonitorLoop(7, conn, null).invokeSuspend(Unit) }
                conn.saveState()
            }
            // Listeners are notified on every branch, including when the network is back but not
            // yet allowed.
            conn.notifyChanged()
        }
    }
}
