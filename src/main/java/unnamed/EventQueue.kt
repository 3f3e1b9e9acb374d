/*
 * Keeps named JSON events in a list mirrored to a file and uploads them in batches. add checks the
 * name, appends a timestamped event under a lock, rewrites the file, then tells the listener.
 * flush runs one call at a time under a mutex: it drops stale events, sends the newest twenty and
 * removes them once the status counts as delivered. Both paths load the file into the shared list
 * on first use.
 */
package unnamed

import java.io.File
import java.util.concurrent.CancellationException

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

internal class EventQueue(
    private val file: File,
    private val uploader: suspend (JSONArray) -> Int,
    private val listener: (String) -> Unit
) {

    private val clock: () -> Long = { System.currentTimeMillis() }
    private val lock = Any()
    private val events = ArrayList<JSONObject>()
    private val mutex = Mutex()
    private var loaded = false

    private fun load() {
        if (loaded) {
            return
        }
        // Set before reading, so a failed read is not retried and any events parsed before the
        // failure stay.
        loaded = true
        // Read failures are ignored; the queue then starts empty.
        runCatching {
            if (file.exists()) {
                val array = org.json.JSONArray(file.readText(Charsets.UTF_8))
                var i = 0
                while (i < array.length()) {
                    // Entries that are not JSON objects are skipped.
                    array.optJSONObject(i)?.let {
                        events.add(it)
                    }
                    i++
                }
            }
        }
    }

    // Writes to a temporary file first, then replaces the queue file.
    private fun save() {
        try {
            file.parentFile?.mkdirs()
            val tmpFile = File(file.path + ".tmp")
            tmpFile.writeText(org.json.JSONArray(events).toString(), Charsets.UTF_8)
            // If renaming over the existing file fails, the old file is deleted and the rename
            // tried again.
            if (!tmpFile.renameTo(file)) {
                file.delete()
                tmpFile.renameTo(file)
            }
        }
        catch (_: Exception) {
        }
    }

    /**
     * Queues a log item (its name, stamped now, with fields) on disk; a name that is not plain is
     * dropped. The listener hears of each one queued.
     */
    fun add(name: String, fields: Map<String, Any?>) {
        if (!NAME_PATTERN.matches(name)) return
        synchronized(lock) {
            load()
            // The name and ts values replace any keys of the same name in fields.
            events.add(JSONObject(fields).put("name", name).put("ts", clock()))
            save()
        }
        // Called outside the lock.
        listener(name)
    }

    suspend fun flush(): Boolean {
        mutex.withLock {
            while (true) {
                val batch: List<JSONObject>
                synchronized(lock) {
                    load()
                    // Events older than 72 hours are dropped.
                    val cutoff: Long = clock() - 72L * 60L * 60_000L
                    // 72 hours is 259,200,000 ms; an event without ts reads as 0 and is always
                    // dropped.
                    val changed: Boolean = events.removeAll { event: JSONObject -> event.optLong("ts", 0L) < cutoff }
                    if (changed) {
                        save()
                    }
                    // With 25 queued events, indices 5 to 24 go first and the next pass sends the
                    // remaining 5.
                    batch = events.takeLast(20).toList()
                }
                if (batch.isEmpty()) {
                    return true
                }
                val code: Int = try {
                    uploader.invoke(org.json.JSONArray(batch))
                }
                catch (e: CancellationException) {
                    throw e
                }
                catch (_: Exception) {
                    // A thrown error becomes 0, so flush returns false and keeps the batch.
                    0
                }
                // Success, or a client error that a retry would not fix.
                val delivered: Boolean = code in 200..299 || (code in 400..499 && code != 408 && code != 429)
                if (!delivered) {
                    return false
                }
                synchronized(lock) {
                    // Only the sent objects are removed, so events added during the upload stay
                    // queued.
                    events.removeAll { event: JSONObject -> event in batch }
                    save()
                }
            }
        }
    }

    companion object {
        /**
         * Names are 1 to 48 letters, digits, or the characters _ . : , and -.
         */
        private val NAME_PATTERN = Regex("^[A-Za-z0-9_.:,-]{1,48}$")
    }

}
