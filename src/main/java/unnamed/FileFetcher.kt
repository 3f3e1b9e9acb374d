/*
 * Copies each source URI into dir through the content resolver on the IO dispatcher and returns
 * the written files in source order. The first copy that fails throws and ends the whole call, and
 * files already copied stay in dir.
 */
package unnamed

import android.content.Context
import android.net.Uri
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Copies sources the app can open (content:, file: and android.resource: URIs) into a directory. */
class FileFetcher(private val context: Context) {

    /**
     * Copies each of sources into dir under the name at the same index (the source's last path
     * segment when there is none) and returns the files written. callback gets 1 before each copy
     * and -1 after it, whatever the outcome.
     */
    suspend fun fetch(sources: List<*>, names: List<*>, dir: File, callback: FetchCallback): List<File> =
        withContext(Dispatchers.IO) {
            dir.mkdirs()
            sources.mapIndexed { i, source ->
                val uri = Uri.parse(source.toString())
                // The name is names[i] if present, then the URI's last path segment, then file
                // plus the index; for example, the third source becomes file2.
                val target = File(dir, names.getOrNull(i)?.toString() ?: uri.lastPathSegment ?: "file$i")
                callback.invoke(1)
                try {
                    // A null stream from the resolver is turned into a FileNotFoundException that
                    // names the source.
                    val input = context.contentResolver.openInputStream(uri) ?: throw java.io.FileNotFoundException(source.toString())
                    input.use { target.outputStream().use { out -> it.copyTo(out) } }
                } finally {
                    // This runs even when the copy throws, so every 1 is matched by a -1.
                    callback.invoke(-1)
                }
                target
            }
        }
}
