// Stand-in for share_plus's SharePlusPlugin, its method call handler and its ShareSuccessManager (a
// Flutter plugin not served here): the method channel dev.fluttercommunity.plus/share, whose "share"
// runs the app's CoroutineBlock case 12 (the intent built by BackgroundTaskLambda kind 7, then the
// chooser opened from the attached activity for a result). When the chooser returns, the share
// answers the target SharePlusPendingIntent recorded ("" when it was dismissed); with no activity
// attached it answers "unavailable"; a failure answers a "Share failed" error.
package dev.fluttercommunity.plus.share

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import android.content.Intent
import unnamed.ActivityAware
import unnamed.ActivityBinding
import unnamed.ActivityBindingImpl
import unnamed.ActivityResultListener
import unnamed.CoroutineBlock
import unnamed.FlutterPlugin
import unnamed.FlutterPluginBinding
import unnamed.MethodCall
import unnamed.MethodChannel
import unnamed.ShareHandler

/**
 * The scope's dispatcher posts to the main looper, but UNDISPATCHED runs the share's first step at
 * once on the caller's thread. waiting holds the one share that onActivityResult answers later.
 * Detaching from the engine cancels the scope, which is never rebuilt.
 */
class SharePlusPlugin : FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler, ActivityResultListener {
    private var channel: MethodChannel? = null
    private var share: ShareHandler? = null
    private var binding: ActivityBinding? = null
    /** The share that waits for the chooser. */
    private var waiting: MethodChannel.Result? = null
    private val main = Handler(Looper.getMainLooper())
    private val scope = CoroutineScope(SupervisorJob() + Executor { main.post(it) }.asCoroutineDispatcher())

    override fun onAttachedToEngine(binding: FlutterPluginBinding) {
        share = ShareHandler(binding.applicationContext, null)
        channel = MethodChannel(binding.binaryMessenger, "dev.fluttercommunity.plus/share").also { it.setMethodCallHandler(this) }
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        channel = null
        share = null
        scope.cancel()
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val handler = share
        if (call.method != "share" || handler == null) {
            result.notImplemented()
            return
        }
        val withResult = handler.host != null
        if (withResult) {
            SharePlusPendingIntent.result = ""
            // A second share while one waits replaces it, and the first never answers; share_plus
            // instead answers the new call with a "Share callback error".
            waiting = result
        }
        val callback: (Any?) -> Any? = { outcome ->
            val error = (outcome as Result<*>).exceptionOrNull()
            if (error != null) {
                waiting = null
                result.error("Share failed", error.message, null)
            } else if (!withResult) {
                result.success(UNAVAILABLE)
            }
        }
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            suspendCoroutineUninterceptedOrReturn<Any?> { c ->
                CoroutineBlock(handler, callback, call.arguments, c, 12).invokeSuspend(Result.success(Unit))
            }
        }
    }

    override fun onAttachedToActivity(binding: ActivityBinding) {
        share?.host = binding.activity
        this.binding = binding
        (binding as ActivityBindingImpl).addActivityResultListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != ShareHandler.ACTIVITY_CODE) return false
        waiting?.success(SharePlusPendingIntent.result)
        waiting = null
        return true
    }

    override fun onDetachedFromActivityForConfigChanges() = onDetachedFromActivity()

    override fun onReattachedToActivityForConfigChanges(binding: ActivityBinding) = onAttachedToActivity(binding)

    override fun onDetachedFromActivity() {
        share?.host = null
        (binding as? ActivityBindingImpl)?.removeActivityResultListener(this)
        binding = null
    }

    companion object {
        /** What share_plus answers when it cannot learn what the user picked (no activity to return to). */
        const val UNAVAILABLE = "dev.fluttercommunity.plus/share/unavailable"
    }
}
