/*
 * Maps request codes to one-shot callbacks. register hands out a fresh code, dispatchResult
 * removes and runs the matching callback, and launchIntentSender suspends until that callback
 * resumes it.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * The file actions' activity requests: each waits under its own request code until the activity's
 * result comes back through the plugin.
 */
class ResultRegistry {
    private val waiting = HashMap<Int, (Int, Intent?) -> Unit>()
    private var nextCode = FIRST_CODE

    @Synchronized
    fun register(callback: (Int, Intent?) -> Unit): Int {
        // Codes count up from FIRST_CODE and are never reused within one registry; because
        // register is synchronized, two callers never get the same code.
        val code = nextCode++
        waiting[code] = callback
        return code
    }

    /** True when the result was one of these requests' (each is answered once). */
    fun dispatchResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Removing under the lock makes each callback run at most once; the callback itself then
        // runs without the registry's lock held.
        val callback = synchronized(this) { waiting.remove(requestCode) } ?: return false
        callback(resultCode, data)
        return true
    }

    companion object {
        // Apart from the other plugins' request codes.
        private const val FIRST_CODE = 0x5500
    }
}

/**
 * Starts a system prompt (a MediaStore consent) for its result; null when no activity is attached
 * to start it from.
 */
suspend fun IntentLauncher.launchIntentSender(sender: IntentSender): Pair<Int, Intent?>? {
    val activity: Activity = activityTracker.currentActivity() ?: return null
    return suspendCancellableCoroutine { continuation ->
        val code = registry.register { resultCode, data -> continuation.resume(Pair(resultCode, data)) }
        try {
            activity.startIntentSenderForResult(sender, code, null, 0, 0, 0)
        } catch (error: IntentSender.SendIntentException) {
            // A failed launch is answered as RESULT_CANCELED through the same path, so the
            // coroutine resumes instead of waiting forever.
            registry.dispatchResult(code, Activity.RESULT_CANCELED, null)
        }
    }
}
