/*
 * Runs one ad-timeout pass as a WorkManager coroutine worker. doWork fetches the process's
 * AppContainer, suspends inside coroutineScope until the CoroutineBlock it starts resumes the
 * continuation, and then reports success.
 */
package com.garvonex.usu.engine.host

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.coroutineScope
import unnamed.AppContainer
import unnamed.CoroutineBlock

/**
 * The ad-timeout job that TimeoutScheduler enqueues with the delay read from the settings store.
 * A run is CoroutineBlock case 0: it reads the delay again and, while it is set, schedules the next
 * run with appContext.
 */
class AdTimeoutWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    @JvmField val appContext: Context = context.applicationContext

    override suspend fun doWork(): Result {
        val app = AppContainer.get(appContext)
        coroutineScope {
            // The block takes the scope as its receiver and resumes this run when it ends.
            suspendCoroutineUninterceptedOrReturn<Any?> { cont ->
                CoroutineBlock(app, this@AdTimeoutWorker, cont, 0).invoke(this, cont)
            }
        }
        // An exception from the block or from the scope propagates out of doWork instead of
        // reaching this line.
        return Result.success()
    }
}
