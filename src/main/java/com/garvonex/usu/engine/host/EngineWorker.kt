/*
 * Hosts one engine run per WorkManager job. doWork gets the AppContainer and reuses or creates the
 * shared EngineHelper. It then hands runEngineWork the worker, the connection, a wall-clock
 * supplier, the current scope and the stop-reason task, and returns runEngineWork's Result as the
 * worker's own.
 */
package com.garvonex.usu.engine.host

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.coroutineScope
import unnamed.AppContainer
import unnamed.BackgroundTask
import unnamed.Connection
import unnamed.EngineHelper
import unnamed.NetworkSyncer

/**
 * The engine's background host on WorkManager (unique work "usu-engine"): a run keeps the engine
 * going until its jobs have settled. The body is EngineHelper.runEngineWork; BackgroundTask kind 6
 * turns the stop reason into the reason the engine reports.
 */
class EngineWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    /** The WorkerLocks key: one engine run at a time. */
    val lockKey: String
        get() = UNIQUE_NAME

    override suspend fun doWork(): Result {
        val app = AppContainer.get(applicationContext)
        // The first run stores its new helper in EngineHelper.instance, and every later run reuses
        // it.
        val helper = EngineHelper.instance ?: EngineHelper().also { EngineHelper.instance = it }
        // The job store reads time in wall-clock milliseconds.
        val clock = { System.currentTimeMillis() }
        // coroutineScope does not return until every coroutine the engine work launches in it has
        // finished.
        return coroutineScope {
            helper.runEngineWork(this@EngineWorker, app.connection, clock, this, BackgroundTask(this@EngineWorker, 6, app))
        }
    }

    /**
     * The run's work, once the engine is ready: wait until it has nothing left to run. A stop
     * goes through NetworkSyncer.abort, which uses the other arguments.
     */
    suspend fun process(syncer: NetworkSyncer, stopReason: BackgroundTask, connection: Connection, clock: () -> Any?) {
        AppContainer.get(applicationContext).awaitIdle()
    }

    companion object {
        const val UNIQUE_NAME = "usu-engine"
    }
}
