/*
 * Dispatches one method-channel call by name to MediaFileHandler and answers the channel once. The
 * answer is success with the handler's reply, error with the exception's class name, or
 * notImplemented for an unknown method. info and the storage-lambda methods run on the IO
 * dispatcher; the rest run in the caller's context. Cancellation is rethrown without any answer.
 */
package unnamed

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/**
 * One call of the saved-files channel (kind 3 of the player's handler), answered when its work is
 * done: open, share, openFolder, pickFolder, info, presence, rename, renameUnique, delete, storage.
 * uri and name come from the handler; other arguments are read from the call.
 */
class FileActionTask(
    private val call: MethodCall,
    private val handler: MediaFileHandler,
    private val uri: String,
    private val name: String,
    private val result: MethodChannel.Result,
    continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val reply: Any? = try {
            // A size that is missing or not a number is passed as 0.
            when (call.method) {
                "open" -> handler.openVideoFile(uri, name)
                "share" -> handler.shareVideo(uri, name, call.argument<Any?>("size").let { if (it is Number) it.toLong() else 0L })
                "openFolder" -> handler.openDownloadFolder(uri)
                "pickFolder" -> handler.pickFolder()
                "info" -> withContext(Dispatchers.IO) { handler.getFileInfo(uri) }
                "presence" -> run(StorageFileSuspendLambda(ArrayList(call.argument<List<Any?>?>("jobs") ?: emptyList()), handler, null))
                "rename" -> handler.renameFile(uri, name)
                "renameUnique" -> run(StorageFileSuspendLambda(uri, name, handler, null))
                "delete" -> handler.runFileAction(uri, call.argument<String?>("action") ?: "delete")
                "storage" -> run(StorageFileSuspendLambda(handler, uri.ifEmpty { null }, null, 4))
                else -> {
                    // Returns before result.success, so an unknown method gets only the
                    // notImplemented answer.
                    result.notImplemented()
                    return
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Only the exception's class name is logged and sent back, never its message.
            Log.w("usu.files", "${call.method} failed: ${e.javaClass.simpleName}")
            result.error("files", e.javaClass.simpleName, null)
            return
        }
        result.success(reply)
    }

    /** The storage lambda's file work runs off the main thread. */
    @Suppress("UNCHECKED_CAST")
    private suspend fun run(block: StorageFileSuspendLambda): Any? =
        withContext(Dispatchers.IO, block as suspend CoroutineScope.() -> Any?)
}
