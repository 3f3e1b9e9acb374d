package unnamed

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class NetworkSyncer {
    val startedFlag = AtomicBoolean(false)
    val timeoutFlag = AtomicBoolean(false)
    val signal: dm = zi1.a()
    val jobRef = AtomicReference<or0?>(null)

    @Volatile
    var retryCount = 0

    @Volatile
    var cachedRequest: SyncTrigger? = null

    companion object {
        val backoffPolicy = Sanitizer(2)

        val scope: wo

        init {
            val parentJob = zb.b()
            xy.a
            scope = lq0.a(ae.N(parentJob, gv.l))
        }
    }

    fun launch(firstAction: () -> Any?, secondAction: (() -> Any?)?) {
        if (jobRef.get() != null) return
        // Created lazy, so a job that loses the race below is never started.
        val job = lq0.A(
            scope,
            null,
            mp.LAZY,
            ErrorLog(firstAction, this, secondAction, null, 3),
            1
        )

        // Another caller may have stored its job first; only the winner starts its own
        do {
            if (jobRef.compareAndSet(null, job)) {
                JobCounter.count.incrementAndGet()
                val finishedAction = JobFinishedAction(null, 4)
                job.G(CallbackWrapper(4, finishedAction))
                job.start()
                return
            }
        } while (jobRef.get() == null)
        // Reached only after another caller's job was stored; this one stays unstarted.
        jobRef.get()!!
    }

    suspend fun applyNetworkPolicy(
        connection: Connection,
        notifier: DownloadNotifier,
        trigger: SyncTrigger
    ) {
        if (trigger.state.isNotEmpty()) {
            // The background paused notice fires at most once per instance, whatever later
            // triggers carry.
            if (startedFlag.compareAndSet(false, true)) {
                val updated: Int = connection.execute(PendingCountQuery(connection, trigger.detail, trigger.state, 0))
                if (trigger.state == "background" && updated > 0) {
                    val pausedCount = connection.downloads.count { it.status == "paused" && it.pauseReason == "background" }
                    notifier.notifyPaused(pausedCount, "background")
                }
            }
        }
        // Read once so the retry call and the timeout check use the same count.
        val retries = retryCount
        if (retries != 0) connection.applyRetries(trigger.reason, retries)

        if (trigger.reason == "timeout" && retries != 0) {
            // The timeout notice likewise fires at most once per instance.
            if (timeoutFlag.compareAndSet(false, true)) {
                val pending = connection.downloads.count { it.pauseReason == "timeout" }
                notifier.notifyPaused(pending, "timeout")
            }
        }

        // No once-only flag here, so each sync without a network can notify again.
        if ((trigger.reason == "network" || trigger.reason == "wifi")) {
            if (!connection.networkAvailable) {
                val waitingCount = connection.downloads.count { it.status == "waiting" }
                if (waitingCount > 0) {
                    notifier.notifyWaiting(waitingCount, trigger.reason)
                }
            }
        }

    }

    fun notifyChanged() {
        signal.R(Unit)
    }

    suspend fun sync(connection: Connection, notifier: DownloadNotifier, requestFactory: () -> SyncTrigger) {
        notifyChanged()
        jobRef.get()?.P()

        // The first request is kept; later syncs reuse it and never call requestFactory again.
        val request = cachedRequest ?: requestFactory().also { cachedRequest = it }
        applyNetworkPolicy(connection, notifier, request)
    }
}
