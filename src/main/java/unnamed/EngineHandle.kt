/*
 * Tracks requests sent to the Dart side. request registers a handle in pending under a fresh
 * number, runs the channel call in a child coroutine that completes the handle's reply, and awaits
 * that reply. The entry is removed again however the call ends. pending and seq are shared and are
 * only touched while holding lock.
 */
package unnamed

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * A claim held by owner since at (the find leases of LeaseRegistry), and a request the engine sent
 * to the Dart side and waits on (reply).
 */
class EngineHandle(@JvmField val owner: Any?, @JvmField val at: Long, @JvmField val paused: Boolean) {
    /**
     * Completed once, either by the channel call or by whoever finds the handle in pending. A
     * later complete changes nothing.
     */
    @JvmField var reply: CompletableDeferred<Any?>? = null

    companion object {
        @JvmField val lock = Any()

        /** The requests not answered yet, by number; owner is the plugin that sent them. */
        @JvmField val pending = LinkedHashMap<Long, EngineHandle>()
        private var seq = 0L

        /**
         * Calls command on the Dart side through plugin's channel and waits for the answer: its
         * value, or a HandlerFailure with the error's code ("detached" when nothing handles it, or
         * when the plugin is dropped while it waits). The call is CoroutineBlock case 5: posted to
         * the main thread, as Flutter wants, and awaited there.
         */
        suspend fun request(plugin: UsuEnginePlugin, command: String, args: Map<String, Any?>): Any? {
            // at is the send time in wall-clock milliseconds. paused is always false for requests.
            val handle = EngineHandle(plugin, System.currentTimeMillis(), false)
            val reply = CompletableDeferred<Any?>().also { handle.reply = it }
            // seq only grows under lock, so keys start at 1 and never repeat while the process
            // lives.
            val key = synchronized(lock) { (++seq).also { pending[it] = handle } }
            try {
                // The handle is already in pending here, so this early return also passes through
                // the finally that removes it.
                val channel = plugin.methodChannel ?: return HandlerFailure(null, "detached")
                return coroutineScope {
                    val call = launch {
                        reply.complete(suspendCoroutineUninterceptedOrReturn<Any?> {
                            CoroutineBlock(MainThreadBridge(channel), command, args, it, 5).invokeSuspend(Result.success(Unit))
                        })
                    }
                    try {
                        reply.await()
                    } finally {
                        // coroutineScope waits for its children. Without this cancel, a reply
                        // completed from elsewhere would still wait for the channel call to
                        // finish. It also stops that call when the waiter itself is cancelled.
                        call.cancel()
                    }
                }
            } finally {
                synchronized(lock) { pending.remove(key) }
            }
        }
    }
}
