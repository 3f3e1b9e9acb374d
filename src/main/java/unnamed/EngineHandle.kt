package unnamed

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CompletableDeferred

/**
 * A claim held by owner since at (the find leases of LeaseRegistry), and a request the engine sent
 * to the Dart side and waits on (reply).
 */
class EngineHandle(@JvmField val owner: Any?, @JvmField val at: Long, @JvmField val paused: Boolean) {
    @JvmField var reply: CompletableDeferred<Any?>? = null

    companion object {
        @JvmField val lock = Any()

        /** The requests not answered yet, by number; owner is the plugin that sent them. */
        @JvmField val pending = LinkedHashMap<Long, EngineHandle>()
        private var seq = 0L
        private val main = Handler(Looper.getMainLooper())

        /**
         * Calls command on the Dart side through plugin's channel (on the main thread, as Flutter
         * wants) and waits for the answer: its value, or a HandlerFailure with the error's code
         * ("detached" when nothing handles it).
         */
        suspend fun request(plugin: UsuEnginePlugin, command: String, args: Map<String, Any?>): Any? {
            val handle = EngineHandle(plugin, System.currentTimeMillis(), false)
            val reply = CompletableDeferred<Any?>().also { handle.reply = it }
            val key = synchronized(lock) { (++seq).also { pending[it] = handle } }
            try {
                main.post {
                    val channel = plugin.methodChannel
                    if (channel == null) reply.complete(HandlerFailure(null, "detached"))
                    else channel.invokeMethod(command, args, object : MethodChannel.Result {
                        override fun success(result: Any?) { reply.complete(result) }
                        override fun error(code: String, message: String?, details: Any?) { reply.complete(HandlerFailure(details, code)) }
                        override fun notImplemented() { reply.complete(HandlerFailure(null, "detached")) }
                    })
                }
                return reply.await()
            } finally {
                synchronized(lock) { pending.remove(key) }
            }
        }
    }
}
