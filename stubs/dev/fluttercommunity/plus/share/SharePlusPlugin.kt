// Stand-in for share_plus's SharePlusPlugin and its method call handler (a Flutter plugin not
// served here): the method channel dev.fluttercommunity.plus/share, whose "share" runs the app's
// CoroutineBlock case 12 (the intent built by BackgroundTaskLambda kind 7, then the chooser opened
// from the attached activity). The chooser is started without waiting for a result, so a share
// answers the plugin's "unavailable" result, or a "Share failed" error.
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
import unnamed.ActivityAware
import unnamed.ActivityBinding
import unnamed.CoroutineBlock
import unnamed.FlutterPlugin
import unnamed.FlutterPluginBinding
import unnamed.MethodCall
import unnamed.MethodChannel
import unnamed.ShareHandler

class SharePlusPlugin : FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    private var channel: MethodChannel? = null
    private var share: ShareHandler? = null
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
        val callback: (Any?) -> Any? = { outcome ->
            val error = (outcome as Result<*>).exceptionOrNull()
            if (error == null) result.success(UNAVAILABLE) else result.error("Share failed", error.message, null)
        }
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            suspendCoroutineUninterceptedOrReturn<Any?> { c ->
                CoroutineBlock(handler, callback, call.arguments, c, 12).invokeSuspend(Result.success(Unit))
            }
        }
    }

    override fun onAttachedToActivity(binding: ActivityBinding) {
        share?.host = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() = onDetachedFromActivity()

    override fun onReattachedToActivityForConfigChanges(binding: ActivityBinding) = onAttachedToActivity(binding)

    override fun onDetachedFromActivity() {
        share?.host = null
    }

    companion object {
        /** What share_plus answers when it cannot learn what the user picked. */
        const val UNAVAILABLE = "dev.fluttercommunity.plus/share/unavailable"
    }
}
