// Stands in for the main-thread block of work-runtime's workForeground (kind 7): an expedited
// worker on a release before 31 must supply foreground info, which the updater then shows.
package unnamed

import android.content.Context
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.Logger
import androidx.work.impl.model.WorkSpec
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.ExecutionException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class ForegroundInfoBlock(
    private val worker: ListenableWorker,
    private val spec: WorkSpec,
    private val updater: ForegroundUpdater,
    private val context: Context,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<Any?>?,
    private val kind: Int
) : (Any?, Continuation<Any?>) -> Any? {

    // Called as a plain Function2 (withContext's block), so the suspending body is started here.
    override fun invoke(scope: Any?, continuation: Continuation<Any?>): Any? =
        ::updateForeground.startCoroutineUninterceptedOrReturn(continuation)

    private suspend fun updateForeground(): Any? {
        val info = worker.foregroundInfoAsync.awaitDone()
            ?: throw IllegalStateException("Worker was marked important (${spec.workerClassName}) but did not provide ForegroundInfo")
        Logger.get().debug(Logger.tagWithPrefix("WorkForegroundRunnable"), "Updating notification for ${spec.workerClassName}")
        updater.setForegroundAsync(context, worker.id, info).awaitDone()
        return Unit
    }

    // concurrent-futures-ktx's await is not on the compile class path; this is the same wait.
    private suspend fun <T> ListenableFuture<T>.awaitDone(): T = suspendCancellableCoroutine { waiter ->
        addListener({
            try {
                waiter.resume(get())
            } catch (e: ExecutionException) {
                waiter.resumeWithException(e.cause ?: e)
            }
        }, Runnable::run)
        waiter.invokeOnCancellation { cancel(false) }
    }
}
