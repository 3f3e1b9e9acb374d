/*
 * A single suspend method sends a JSONArray of events and returns the status code.
 */
package unnamed

import org.json.JSONArray

/** Sends a batch of trace events to the backend; returns the HTTP status, throws to mean "retry". */
fun interface EventUploader {
    suspend fun send(events: JSONArray): Int
}
