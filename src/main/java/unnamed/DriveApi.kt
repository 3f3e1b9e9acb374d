/*
 * Builds drive requests and fetches their bodies over HTTP. The top-level builders only fill in a
 * DriveRequest. fetch turns a request into one blocking HttpURLConnection call on the IO
 * dispatcher: a POST with a JSON body when a body is present, otherwise a GET. It returns null
 * instead of throwing. JSON.decodeToString turns the returned bytes back into plain Kotlin maps,
 * lists and values.
 */
package unnamed

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/** A request to a remote folder's drive: base is the drive's URL as its token was stored with. */
class DriveRequest(@JvmField val base: String?, @JvmField val path: String, @JvmField val body: JSONObject?)

object DriveApi {
    /** The dirId that names a drive's top folder. */
    const val ROOT_FLAG = "root"
}

fun roots(base: String?) = DriveRequest(base, "/roots", null)

/**
 * dirId is URL-encoded so slashes or spaces stay inside the query value; &refresh=1 is added only
 * when refresh is true.
 */
fun browse(base: String, dirId: String, refresh: Boolean) =
    DriveRequest(base, "/browse?dir=" + URLEncoder.encode(dirId, "UTF-8") + if (refresh) "&refresh=1" else "", null)

/**
 * A null dirId is sent as the top folder. A null resourceKey makes put remove the key, so that key
 * is left out of the body.
 */
fun preflight(base: String, resourceKey: String?, dirId: String?, pathName: String, size: Long) =
    DriveRequest(base, "/preflight", JSONObject().put("resourceKey", resourceKey).put("dirId", dirId ?: DriveApi.ROOT_FLAG)
        .put("pathName", pathName).put("size", size))

/** The drive's answer body, or null without a drive or on any failure. */
suspend fun fetch(eng: AppContainer, token: String?, req: DriveRequest): ByteArray? {
    // A null or empty base ends the call with null before any network work.
    val base = req.base?.takeIf { it.isNotEmpty() } ?: return null
    return withContext(Dispatchers.IO) {
        // runCatching turns any failure, from a malformed URL to a timeout, into a null result.
        runCatching {
            // trimEnd stops a trailing slash on base from doubling the slash that starts path.
            val conn = URL(base.trimEnd('/') + req.path).openConnection() as HttpURLConnection
            try {
                conn.connectTimeout = 15_000
                conn.readTimeout = 30_000
                if (token != null) conn.setRequestProperty("Authorization", "Bearer $token")
                eng.config.identity.userAgent.takeIf { it.isNotEmpty() }?.let { conn.setRequestProperty("User-Agent", it) }
                if (req.body != null) {
                    conn.requestMethod = "POST"
                    conn.doOutput = true
                    conn.setRequestProperty("Content-Type", "application/json")
                    conn.outputStream.use { it.write(req.body.toString().toByteArray()) }
                }
                // Any status outside 200..299 gives null; the error body is never read.
                if (conn.responseCode in 200..299) conn.inputStream.use { it.readBytes() } else null
            } finally {
                conn.disconnect()
            }
        }.getOrNull()
    }
}

/** JSON bodies as the plain maps, lists and values the channel carries. */
object JSON {
    /**
     * The cast to T is unchecked, so a wrong T fails later at the caller. Malformed JSON gives
     * null.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> decodeToString(bytes: ByteArray): T? =
        runCatching { plain(JSONTokener(String(bytes, Charsets.UTF_8)).nextValue()) as T }.getOrNull()

    /**
     * Recurses through nested objects and arrays. JSONObject.NULL becomes Kotlin null, and
     * associateWith keeps the keys' iteration order.
     */
    private fun plain(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
        JSONObject.NULL -> null
        else -> value
    }
}
