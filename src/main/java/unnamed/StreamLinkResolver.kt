/*
 * Resolves a stream URL by POSTing the media's filecode to each configured host in order. It
 * returns the first https streaming_url with no colon-bearing token, then any tokened URL kept as
 * a fallback, and otherwise throws a LinkError classified from every host's outcome. Progress per
 * mediaId is stored in attempts as the 1-based host index plus the first error seen, and
 * getCachedUrl reads it back. parsePlaylist fills playlistCache, while cachePlaylists fills
 * urlCache, which getCachedPlaylist reads. All three run under the instance lock.
 */
package unnamed

import com.garvonex.usu.engine.net.LinkError
import java.io.InterruptedIOException
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Resolves the stream URL of a [JobLink] through the Vidara API and keeps a small playlist cache.
 *
 * Each host is asked in turn with a POST to /api/stream; a URL without a bound token is returned at once.
 */
class StreamLinkResolver(val httpClient: AppSettings) {

    companion object {
        @JvmField val vidaraHosts = listOf("vidara.to", "vidara.so")
        val mirrorHosts = setOf("maxstream", "streamhihi")

        /**
         * The match is case-sensitive, so "?token=ab:cd" and "&token=ab%3acd" match, while
         * "?token=abcd" and "?token=ab%3Acd" do not.
         */
        val tokenPattern = Regex("[?&]token=[^&]*(:|%3a)")
    }

    val hosts: List<String> get() = httpClient.streamHosts.ifEmpty { vidaraHosts }
    val urlCache = AttemptMap<String, String>(16, 0.75f, true, 2)
    val playlistCache = AttemptMap<String, String>(16, 0.75f, true, 3)

    @Synchronized
    fun parsePlaylist(body: Any?): LinkedHashMap<String, String> = DownloadMath.parseEntries(body).also { playlistCache.putAll(it) }

    /** Caches at most five entries whose value is an M3U playlist. */
    @Synchronized
    fun cachePlaylists(playlists: Map<String, String>?) {
        // A null map stores nothing. Accepted entries need a playlist key, at most 4194304 chars,
        // and #EXTM3U at the start once one leading BOM is removed.
        var copies = 0
        playlists?.forEach { (filecode, entry) ->
            if (copies < 5 && HostNames.isPlaylistKey(filecode) && entry.length <= 4194304 && entry.removePrefix("\uFEFF").startsWith("#EXTM3U")) {
                urlCache[filecode] = entry; copies++
            }
        }
    }

    val attempts = ConcurrentHashMap<String, QueryParam<Int, String>>()

    /**
     * Gives null when mediaId is null, nothing is recorded, or the recorded error is still empty.
     */
    fun getCachedUrl(rr: JobLink): String? = rr.mediaId?.let { attempts[it]?.second as String? }?.takeIf { it.isNotEmpty() }

    @Synchronized
    fun getCachedPlaylist(key: String): String? = urlCache[key]

    suspend fun resolveStream(
        rr: JobLink,
    ): String {
        // Playlist hosts never reach the network, and an invalid link reports "expired" here but
        // "unsupported" below.
        if (HostNames.isPlaylistHost(rr.host)) {
            if (!rr.isValid()) throw LinkError(0L, "expired", "")
            return rr.myPlaylist
        }
        if (!rr.isValid()) throw LinkError(0L, "unsupported", "")
        val cacheKey = rr.mediaId.orEmpty()
        // Past 200 entries the whole map is emptied, which drops the records of other media too.
        if (attempts.size > 200) attempts.clear()
        var errors = 0
        var lastError: String? = ""
        var playlistRegex: String? = null
        var retryAfter = 0L
        var which: Int
        for ((i, vidaraHost) in hosts.withIndex()) {
            which = i + 1
            // The attempt is recorded before the request, so a reader can see the host in progress
            // with the errors from earlier hosts.
            attempts[cacheKey] = QueryParam(which, lastError.orEmpty())
            try {
                val payload = org.json.JSONObject()
                    .put("filecode", rr.mediaId)
                    .put("device", "web")
                    .toString()
                val request = Request.Builder()
                    .url("https://$vidaraHost/api/stream")
                    .method("POST", payload.toRequestBody("application/json".toMediaType()))
                    .build()
                // Each attempt builds its own client from the shared OkHttpClient with a 20-second
                // call timeout.
                val client = (httpClient.network.clients.okHttp as OkHttpClient).newBuilder()
                    .callTimeout(20000L, TimeUnit.MILLISECONDS)
                    .build()
                val call = client.newCall(request)
                var code = 0
                var retryAfterHeader: String? = null
                val response = withContext(Dispatchers.IO) {
                    // The body is read inside use, so the response is closed before the result is
                    // examined off the IO dispatcher.
                    call.execute().use {
                        code = it.code
                        retryAfterHeader = it.header("Retry-After")
                        QueryParam(it.isSuccessful, it.body?.string().orEmpty())
                    }
                }
                val ok = response.first as Boolean
                val body = response.second as String
                // Across hosts answering 429, the longest Retry-After wins and is passed to the
                // final "failed" error.
                if (code == 429) retryAfter = maxOf(retryAfter, RetryDelays.fromHeader(2, retryAfterHeader))
                val json = runCatching { org.json.JSONObject(body) }.getOrNull()
                val streamUrl = json?.optString("streaming_url") ?: ""

                if (ok && streamUrl.startsWith("https://")) {
                    if (!tokenPattern.containsMatchIn(streamUrl)) return streamUrl
                    // A URL with a bound token is only kept as a fallback; the next host is still tried.
                    if (playlistRegex == null) playlistRegex = streamUrl
                    if (lastError.isNullOrEmpty()) lastError = "ipv6"
                } else if (Pattern.compile("not found", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(json?.optString("error").orEmpty()).find()) {
                    errors++
                    if (lastError.isNullOrEmpty()) lastError = "not_found"
                } else if (lastError.isNullOrEmpty()) lastError = if (ok) "no_url" else "http_" + code
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the generic Exception branch below cannot swallow
                // it.
                throw e
            } catch (_: InterruptedIOException) {
                // The 20-second call timeout surfaces here as InterruptedIOException.
                if (lastError.isNullOrEmpty()) lastError = "timeout"
            } catch (e: Exception) {
                // lastError keeps only the first failure: a timeout on host 1 and http_500 on host
                // 2 end as "timeout".
                if (lastError.isNullOrEmpty()) lastError = e.javaClass.simpleName.lowercase().ifEmpty { "exception" }
            }
            attempts[cacheKey] = QueryParam(which, lastError.orEmpty())
        }
        // A tokened URL found on any host takes priority over every recorded error.
        playlistRegex?.let { return it }
        // With two hosts both answering not found, errors is 2 and equals hosts.size, so "deleted"
        // is thrown.
        if (errors == hosts.size) throw LinkError(0L, "deleted", "")
        throw LinkError(retryAfter, "failed", lastError.orEmpty())
    }

}
