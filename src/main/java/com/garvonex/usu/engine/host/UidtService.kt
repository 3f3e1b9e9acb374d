/*
 * Runs user-initiated data transfer jobs from the Android job scheduler on Android 14 and later,
 * driving the shared app container through one transfer session per job. onStartJob stores a Sync
 * under the job id in the shared jobs map and launches runJob on a process-wide scope, and
 * onStopJob and onNetworkChanged find that Sync by the same id. runJob waits for the container,
 * attaches the job notification and runs until the container is idle while reportTraffic pushes
 * byte counts. It then reports completion, cancellation or failure, and its finally block detaches
 * the job and drops the map entry.
 */
package com.garvonex.usu.engine.host

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import android.os.Build
import androidx.work.WorkManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import unnamed.AppContainer
import unnamed.CollectionOverflowKt
import unnamed.Connection
import unnamed.ContextRunner
import unnamed.DownloadNotifier
import unnamed.JobSchedulerCompat
import unnamed.JobScheduling
import unnamed.KeepAlive
import unnamed.StopCallback
import unnamed.Sync
import unnamed.TransferTracker
import unnamed.TurnRequester

class UidtService : JobService() {

    override fun onStartJob(params: JobParameters): Boolean {
        // returning false tells the scheduler no work is running, so nothing is started below API
        // 34, where user-initiated jobs do not exist
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return false
        // the flag is set only when no container exists yet, marking that this job is what brings
        // the container up
        if (AppContainer.instance == null) {
            AppContainer.launchedByJob = true
        }
        val sync = Sync(params)
        sync.network = params.network
        // registered before the coroutine starts, so an onStopJob arriving right away still finds
        // the entry
        jobs[params.jobId] = sync
        // returning true keeps the job alive until finishJob calls jobFinished
        sync.job = scope.launch { runJob(sync) }
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        // an unknown job id means nothing is running, so no reschedule is requested
        val sync = jobs[params.jobId] ?: return false
        // stop reasons are only readable from API 31
        val stopReason = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            params.stopReason
        } else {
            JobParameters.STOP_REASON_UNDEFINED
        }
        // from API 35 the broadcast is skipped when the app is background restricted
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM ||
            !KeepAlive.backgroundRestricted) {
            runCatching {
                sendBroadcast(Intent(this, SettleReceiver::class.java)
                    .addFlags(Intent.FLAG_RECEIVER_FOREGROUND))
            }
        }
        runCatching {
            AppContainer.instance?.let {
                if (it.isRunning) Connection.shutdown(it.connection, "os_stop")
            }
        }
        // the stop is recorded in the Sync state before cancelling, so runJob's failure path sees
        // a nonzero stopCount and skips scheduling a retry
        sync.state.signalStop(ContextRunner(stopReason, 2, applicationContext), StopCallback(3))
        sync.job?.cancel()
        // whether the scheduler reschedules depends on the stop policy for this reason
        return CollectionOverflowKt.stopPolicy(stopReason, false, true).reschedule
    }

    suspend fun runJob(sync: Sync) {
        val params = sync.params
        val app = AppContainer.get(applicationContext)
        val guard = KeepAlive.acquire(applicationContext)
        try {
            try {
                // when the engine is not ready within five seconds, show the job notification while waiting
                if (withTimeoutOrNull(5000L) { app.awaitReady() } == null) {
                    markUserInitiated(sync, app)
                    app.awaitReady()
                }
                // with no pending work the job is finished at once
                if (app.connection.hasPendingWork()) {
                    markUserInitiated(sync, app)
                    app.startSource = "uidt"
                    // NonCancellable lets the start callback complete even if onStopJob cancels
                    // the job meanwhile
                    withContext(NonCancellable) { app.onJobStarted(sync) }
                    sync.state.clear()
                    app.notifier.cancel(1002)
                    app.notifier.cancel(1003)
                    val context = applicationContext
                    JobScheduling.retryPending = false
                    runCatching { WorkManager.getInstance(context).cancelUniqueWork("usu-engine") }
                    // reportTraffic never returns, so it is cancelled once awaitIdle returns, and
                    // coroutineScope waits for that child before completion is reported
                    coroutineScope {
                        val traffic = launch { reportTraffic(params, app) }
                        app.awaitIdle()
                        traffic.cancel()
                    }
                    withContext(NonCancellable) { app.onJobCompleted(sync) }
                }
                finishJob(sync)
                app.scope.launch { app.stopIfIdle() }
            } catch (t: CancellationException) {
                withContext(NonCancellable) { app.onJobCancelled(sync) }
                throw t
            } catch (t: Exception) {
                app.connection.reportFailure("uidt", t)
                withContext(NonCancellable) { app.onJobFailed(sync) }
                finishJob(sync)
                // a failure after a stop signal only stops the container if idle; otherwise a
                // retry is scheduled, resuming only when the resume-on-start preference is set and
                // the app is not paused
                if (sync.state.stopCount != 0) {
                    app.scope.launch { app.stopIfIdle() }
                } else {
                    runCatching {
                        JobScheduling.scheduleRetry(
                            applicationContext,
                            app.prefs.resumeOnStart && !app.isPaused,
                            false
                        )
                    }
                }
            }
        } finally {
            sync.state.clear()
            withContext(NonCancellable) { app.detachJob(sync) }
            // two-argument remove drops the entry only if it still maps to this Sync, so a newer
            // job under the same id stays registered
            jobs.remove(params.jobId, sync)
            guard.release()
        }
    }

    fun finishJob(sync: Sync) {
        // needsReschedule is false, and errors from an already finished job are ignored
        runCatching { jobFinished(sync.params, false) }
    }

    // reports transferred and estimated bytes to the scheduler every 15 seconds
    suspend fun reportTraffic(
        params: JobParameters,
        app: AppContainer
    ) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return
        }
        // the first update primes the tracker with the current snapshot before any report is sent
        val tracker = TransferTracker(6)
        tracker.update(app.connection.downloads)
        delay(15_000L)
        while (true) {
            val snapshot = app.connection.downloads
            val downloadedBytes = tracker.update(snapshot)
            val usedBytes = CollectionOverflowKt.remainingBytes(snapshot)
            runCatching {
                JobSchedulerCompat.updateTransferredBytes(this, params, downloadedBytes)
            }
            // a negative remaining count is treated as unknown, so no estimate is sent; otherwise,
            // for example, 40 MB done plus 60 MB remaining gives an estimate of 100 MB
            if (usedBytes >= 0) {
                runCatching {
                    JobSchedulerCompat.updateEstimatedBytes(this, params, downloadedBytes + usedBytes)
                }
            }
            delay(15_000L)
        }
    }

    // attaches the download notification once to a user-initiated job
    fun markUserInitiated(sync: Sync, app: AppContainer) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return
        }
        // userPromoted limits this to one notification per Sync, and only for jobs scheduled as
        // user initiated
        if (!sync.userPromoted && sync.params.isUserInitiatedJob) {
            sync.userPromoted = true
            JobSchedulerCompat.setNotification(
                this,
                sync.params,
                DownloadNotifier.progressNotification(
                    app.notifier,
                    app.connection.downloads,
                    app.network.changedAt,
                    4
                )
            )
        }
    }

    override fun onNetworkChanged(params: JobParameters) {
        val sync = jobs[params.jobId] ?: return
        val network = params.network
        // a null network is stored but starts no request
        if (network != sync.network) {
            sync.network = network
            AppContainer.instance?.let { container ->
                if (network != null) container.scope.launch {
                    TurnRequester(sync, container, 2)()
                }
            }
        }
    }

    companion object {
        /**
         * shared by every service instance; SupervisorJob keeps one failing job from cancelling
         * the others
         */
        @JvmField
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

        /**
         * keyed by job id, written from onStartJob and read from scheduler callbacks and job
         * coroutines, hence the concurrent map
         */
        @JvmField
        val jobs = ConcurrentHashMap<Int, Sync>()
    }
}
