/*
 * Keeps at most one background sync job per instance and applies download policy for a sync
 * trigger. launch starts a lazy job on a shared supervisor scope only if it claims jobRef, and
 * stop cancels that job and clears the slot. sync signals a change, waits for the running job,
 * then applies the policy with the trigger cached on the first call.
 */
package unnamed

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

class NetworkSyncer {
    val startedFlag = AtomicBoolean(false)
    val timeoutFlag = AtomicBoolean(false)
    /**
     * With no replay and one buffer slot that drops the oldest, tryEmit never fails, and repeated
     * signals that arrive before a collector runs collapse into one.
     */
    val signal = MutableSharedFlow<Unit>(0, 1, BufferOverflow.DROP_OLDEST)
    val jobRef = AtomicReference<Job?>(null)

    @Volatile
    var retryCount = 0

    @Volatile
    var cachedRequest: SyncTrigger? = null

    companion object {
        val backoffPolicy = Sanitizer(2)

        /** Runs an engine run's work once the engine is ready. */
        val coordinator = RunGate

        val scope: CoroutineScope

        init {
            // A SupervisorJob parent keeps one failing job from cancelling the other jobs on this
            // scope.
            val parentJob = SupervisorJob()
            scope = CoroutineScope(parentJob + Dispatchers.Default)
        }
    }

    fun launch(firstAction: () -> Any?, secondAction: (() -> Any?)?) {
        // A job already in the slot makes this call a no-op.
        if (jobRef.get() != null) return
        val job = ContextRunner.launch(
            scope,
            null,
            CoroutineStart.LAZY,
            syncBlock(firstAction, secondAction),
            1
        )

        // Another caller may have stored its job first; only the winner starts its own
        do {
            // If the compareAndSet loses while the slot is filled, the loop ends and this lazy job
            // is never started.
            if (jobRef.compareAndSet(null, job)) {
                JobCounter.count.incrementAndGet()
                val finishedAction = JobFinishedAction(null, 4)
                // The handler is registered before start, so it also covers a job that ends at
                // once.
                job.invokeOnCompletion(CallbackWrapper(4, finishedAction))
                job.start()
                return
            }
        } while (jobRef.get() == null)
        jobRef.get()!!
    }

    suspend fun applyNetworkPolicy(
        connection: Connection,
        notifier: DownloadNotifier,
        trigger: SyncTrigger
    ) {
        if (trigger.state.isNotEmpty()) {
            // Only the first trigger with a non-empty state runs the download command for this
            // instance.
            if (startedFlag.compareAndSet(false, true)) {
                val updated: Int = connection.execute(DownloadCommand(connection, trigger.detail, trigger.state, 0))
                if (trigger.state == "background" && updated > 0) {
                    val pausedCount = connection.downloads.count { it.state == "paused" && it.pausedBy == "background" }
                    notifier.showStalled(pausedCount, "background")
                }
            }
        }
        // retryCount is volatile, and reading it once gives the retry step and the timeout step
        // the same value.
        val retries = retryCount
        if (retries != 0) connection.applyRetries(trigger.reason, retries)

        if (trigger.reason == "timeout" && retries != 0) {
            // The timeout notice shows at most once per instance, and only when retries were
            // applied.
            if (timeoutFlag.compareAndSet(false, true)) {
                val pending = connection.downloads.count { it.pausedBy == "timeout" }
                notifier.showStalled(pending, "timeout")
            }
        }

        if ((trigger.reason == "network" || trigger.reason == "wifi")) {
            // Waiting downloads are reported only when there is no network and at least one
            // download is waiting.
            if (!connection.networkAvailable) {
                val waitingCount = connection.downloads.count { it.state == "waiting" }
                if (waitingCount > 0) {
                    notifier.showWaiting(waitingCount, trigger.reason)
                }
            }
        }

    }

    fun notifyChanged() {
        signal.tryEmit(Unit)
    }

    /** Ends the syncer's job, if one runs. */
    fun stop() {
        jobRef.getAndSet(null)?.cancel()
    }

    /** Runs callback, then next, as the syncer's one job. */
    fun post(callback: Invocable, next: Invocable) = launch({ callback.call() }, { next.call() })

    /**
     * The system stopped the engine's run: every active job pauses, by the reason the stop record
     * (onResult) gives, so that the worker's retry can resume them.
     */
    suspend fun abort(connection: Connection, clock: () -> Any?, onResult: BackgroundTask) {
        // The callback's result must be a StopReason, and its reason is passed on to
        // Connection.shutdown.
        val stop = onResult.call() as StopReason
        Connection.shutdown(connection, stop.reason)
    }

    object RunGate {
        /**
         * ready completes before block starts; if ready throws, block never runs.
         */
        suspend fun execute(scope: CoroutineScope, ready: suspend () -> Unit, block: suspend () -> Unit) {
            ready()
            block()
        }
    }

    suspend fun sync(connection: Connection, notifier: DownloadNotifier, requestFactory: () -> SyncTrigger) {
        notifyChanged()
        // Waits for the current job, if any, so the policy applies only after that job finishes.
        jobRef.get()?.join()

        // The factory runs only while no request is cached, so later syncs reuse the first
        // request.
        val request = cachedRequest ?: requestFactory().also { cachedRequest = it }
        applyNetworkPolicy(connection, notifier, request)
    }
}

/** The syncer's job: the first action, then the second, which runs even when the first fails. */
@Suppress("UNCHECKED_CAST")
private fun syncBlock(first: () -> Any?, second: (() -> Any?)?): Function2<Any?, Any?, Any?> {
    val block: suspend kotlinx.coroutines.CoroutineScope.() -> Unit = {
        try {
            first()
        } finally {
            // Because second runs in finally, an exception from first still propagates once second
            // has run.
            second?.invoke()
        }
    }
    return block as Function2<Any?, Any?, Any?>
}
