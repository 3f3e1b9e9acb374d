/*
 * Sends JSON POST requests to a backend and turns the replies into codes, result objects or
 * RefindError. Every POST goes through request, which attaches the stored bearer token. On a 401
 * it signs the user out and may retry once without a token. executePost builds the OkHttp call
 * from a copy of the shared client with its own timeout and runs it on the IO dispatcher. The link
 * calls attach a clearance record read from ClearanceStore, and applyAdBlock resets that store on
 * an "ad_blocked" refusal. The event, ping, report, trace and log senders swallow every failure
 * except cancellation and report it as code 0.
 */
package unnamed

import com.garvonex.usu.engine.net.RefindError
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.function.Supplier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runInterruptible
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import kotlin.collections.IndexedValue

class LinkApiClient(
    private val httpClientProvider: AppSettings,
    private val linkStore: AuthStore,
    private val clearanceState: ClearanceStore,
    private val appInfoProvider: Supplier<AppConfig>,
) {
    /**
     * Waits between event attempts: the second attempt waits 5 s and the third 30 s; later indexes
     * clamp to the last entry.
     */
    private val retryDelays = defaultDelays
    private val clock: () -> Long = { System.currentTimeMillis() }

    /**
     * A null event from ApiUtil.buildEvent returns SKIPPED without any network call. Up to 3
     * attempts are made, and any 200..499 reply counts as delivered, so only 5xx replies and the 0
     * of a failed send are retried; e.g. 503, 0, 200 gives DeliveryResult(3, 200, true).
     */
    suspend fun sendWithRetry(path: String, payload: JSONObject): DeliveryResult {
        val event = ApiUtil.buildEvent(path, payload) ?: return DeliveryResult.SKIPPED
        var code = 0
        for (k in 0 until 3) {
            if (k > 0) delay(retryDelays[minOf(k - 1, retryDelays.size - 1)])
            code = sendEvent(event)
            if (code in 200..499) return DeliveryResult(k + 1, code, true)
        }
        return DeliveryResult(3, code, false)
    }

    /**
     * Returns 0 when the post throws; CancellationException is rethrown so coroutine cancellation
     * still propagates.
     */
    suspend fun sendEvent(payload: JSONObject): Int {
        return try {
            val resp = postRequest(this, "/api/v1/event", payload, 30_000L)
            resp.code
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            0
        }
    }

    suspend fun sendPing(where: String, jobs: Int) {
        try {
            // jobs is clamped to 0..99 and the reply is ignored.
            val payload = JSONObject().put("where", where).put("jobs", jobs.coerceIn(0, 99))
            postRequest(this, "/api/v1/ping", payload, 5_000L)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
        }
    }

    /**
     * Answers whether the server can be reached rather than whether it is healthy. Only errors
     * showing the host could not be contacted give false; an HTTP reply gives its isSuccessful
     * value.
     */
    suspend fun checkConnectivity(): Boolean {
        val httpRequest = Request.Builder()
            .url("${appInfoProvider.get().baseUrl}/api/v1/status")
            .method("GET", null)
            .build()
        // Copies the shared client with short limits (5 s connect and read, 12 s overall), so a
        // probe never waits for the long link timeouts.
        val client = (httpClientProvider.network.http.value as OkHttpClient).newBuilder()
            .connectTimeout(5L, TimeUnit.SECONDS)
            .readTimeout(5L, TimeUnit.SECONDS)
            .callTimeout(12L, TimeUnit.SECONDS)
            .build()
        val call = client.newCall(httpRequest)
        return try {
            // runInterruptible lets cancellation interrupt the blocking execute instead of waiting
            // for it to finish.
            runInterruptible(Dispatchers.IO) {
                call.execute().use { response -> response.isSuccessful }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: UnknownHostException) {
            false
        } catch (e: ConnectException) {
            false
        } catch (e: NoRouteToHostException) {
            false
        } catch (e: SocketTimeoutException) {
            // A connect timeout means the server is out of reach; a read timeout does not
            !(e.message ?: "").contains("connect", ignoreCase = true)
        } catch (e: Exception) {
            // Any other failure, such as a TLS or protocol error, still means something answered,
            // so it counts as reachable.
            true
        }
    }

    /**
     * Acts only on a 403 whose error is "ad_blocked". It zeroes the stored clearance time while
     * keeping the locked and confirmed flags. If the grant passed in had a time, it returns a copy
     * marked "rejected".
     */
    fun applyAdBlock(payload: JSONObject, code: Int, clearance: GrantSource): GrantSource {
        if (code != 403 || ApiUtil.stringOrNull("error", payload) != "ad_blocked") return clearance
        synchronized(clearanceState) {
            // Under the store's lock, the write is skipped when the time is already zero; both the
            // saved and in-memory records get the new value.
            if (clearanceState.record.clearedAt != 0L) {
                val b = clearanceState.record
                clearanceState.save(ClearanceRecord(0L, b.locked, b.confirmed)
                    .also { clearanceState.record = it })
            }
        }
        return if (clearance.clearedAt > 0L) GrantSource(clearance.clearedAt, clearance.age, "rejected") else clearance
    }

    suspend fun request(
        path: String,
        payload: JSONObject,
        timeoutMs: Long,
        extra: Map<String, String>,
        retry: Boolean,
        source: String,
    ): ResponseBox {
        val token = linkStore.currentToken()
        val first = executePost(path, payload, timeoutMs, token, extra)
        // With no token sent, a 401 cannot mean a rejected login, so the auth error is dropped and
        // callers do not report the login as expired.
        if (token == null) {
            return if (first.authError == null) first else ResponseBox(first.code, first.body, null)
        }
        if (first.code != 401) return first
        val reason = first.authError ?: "unknown"
        // The token was rejected: sign out unless it was already replaced, then record why
        run {
            synchronized(linkStore.lock) {
                // Another thread may already have swapped the token; return@run then leaves the
                // whole block, so neither sign-out nor logging happens.
                if (linkStore.currentToken() != token) return@run
                linkStore.pendingToken = null
                linkStore.signedOut = true
                linkStore.setToken(null)
            }
            // Only the first 16 hex characters (8 bytes) of the token's SHA-256 are kept and
            // logged, never the token itself.
            val digest = MessageDigest.getInstance("SHA-256").digest(token.toByteArray(Charsets.UTF_8))
            val tokenHash = digest.joinToString("") { "%02x".format(it) }.take(16)
            // Both bookkeeping steps run in runCatching so a failure there cannot stop the reply
            // or the retry below.
            runCatching { linkStore.revokedTokens.remember(tokenHash) }
            runCatching {
                // The reason is lowercased, stripped of unsafe characters, cut to 24 chars and
                // falls back to "unknown"; the source gets the same cleaning but may end up empty.
                val why = AuthStore.unsafeChars.replace(reason.lowercase(), "_").take(24).ifEmpty { "unknown" }
                val origin = AuthStore.unsafeChars.replace(source.lowercase(), "_").take(24)
                linkStore.authLog.logExpired(tokenHash, why, origin)
            }
        }
        // A 401 without an error string is retried even when retry is false; only a named auth
        // error with retry off returns the first reply.
        if (first.authError != null && !retry) return first
        // The second attempt is anonymous, and its auth error is dropped for the same reason as
        // the no-token case.
        val second = executePost(path, payload, timeoutMs, null, extra)
        return if (second.authError != null) ResponseBox(second.code, second.body, null) else second
    }

    /**
     * Reads the stored clearance and grades it. Example: cleared 600 000 ms ago gives
     * GrantSource(clearedAt/1000, 600, "clear"). Over 1 800 000 ms (30 minutes) gives "stale", and
     * a time ahead of the clock gives "future".
     */
    fun getClearance(goodResume: Boolean): GrantSource {
        if (!goodResume) return GrantSource.NONE
        val now = clock()
        val r = clearanceState.record
        if (r.locked) return GrantSource(0, "locked", 5)
        if (r.clearedAt <= 0) return GrantSource(0, "never", 5)
        val age = now - r.clearedAt
        if (age < 0) return GrantSource(0, "future", 1)
        if (age > 1_800_000L) return GrantSource(age / 1000, "stale", 1)
        return GrantSource(r.clearedAt / 1000, age / 1000, "clear")
    }

    /**
     * Always a resume request that attaches the current clearance. Unlike refindLinks, failures
     * come back as SendLogResult values instead of exceptions.
     */
    suspend fun resumeLinks(bundle: QueryParamBundle, timeoutMs: Long): SendLogResult {
        val payload = JSONObject().put("url", bundle.url).put("ads", true)
            .put("name", bundle.name.take(200))
            .put("title", bundle.title.take(300))
            .put("resume", true)
        if (bundle.resumeBytes > 0) payload.put("resume_bytes", bundle.resumeBytes)
        // resume_from falls back to the attempt id when no explicit resume point is given.
        val at = bundle.resumeFrom.ifEmpty { bundle.attempt }
        if (at.isNotEmpty()) payload.put("resume_from", at)
        if (bundle.jobId.isNotEmpty()) payload.put("job", bundle.jobId.take(64))
        if (bundle.attempt.isNotEmpty()) payload.put("attempt", bundle.attempt)
        val clearance = getClearance(true)
        if (clearance.clearedAt > 0) payload.put("adb", clearance.toJson())
        val r = try {
            // The continue offset is sent in whole seconds: continueFrom 90 500 gives "90".
            val headers = (if (bundle.continueFrom > 0) mapOf("X-USU-Continue" to "${bundle.continueFrom / 1000}") else emptyMap()) +
                ApiUtil.attemptHeaders(bundle.attempt)
            request("/api/v1/links", payload, timeoutMs, headers, false, "resume")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any failure inside request, including timeouts in executePost, is reported as
            // unreachable/network.
            return SendLogResult("unreachable", 0, kind = "network", clearance = clearance)
        }
        if (r.authError != null) {
            return SendLogResult("deny", r.code, kind = "login_expired", clearance = clearance)
        }
        // A body that is not JSON becomes an empty object, so every error lookup below yields
        // null.
        val rj = try { JSONObject(r.body) } catch (e: Throwable) { JSONObject() }
        val e = ApiUtil.stringOrNull("error", rj) ?: ""
        val adjusted = applyAdBlock(rj, r.code, clearance)
        // Ad refusals are checked first, so even a 2xx carrying "grant_consumed" is a deny of kind
        // "ad".
        return when {
            r.code == 402 || e == "ad_required" || e == "grant_consumed" ->
                SendLogResult("deny", r.code, kind = "ad", clearance = adjusted)
            r.code in 200..299 ->
                SendLogResult("ok", r.code, grant = ApiUtil.stringOrNull("grant", rj) ?: "", clearance = adjusted)
            r.code >= 500 ->
                SendLogResult("unreachable", r.code, kind = "server", clearance = adjusted)
            else -> {
                // 426 maps to update_required; otherwise the server's error string is cut to 40
                // chars, or for example "http_404" when there is none.
                val kd = when {
                    r.code == 426 -> "update_required"
                    else -> (e.ifEmpty { "http_${r.code}" }).take(40)
                }
                SendLogResult("deny", r.code, kind = kd, clearance = adjusted)
            }
        }
    }

    suspend fun refindLinks(
        url: String,
        grant: String,
        name: String,
        title: String,
        exclude: List<String>,
        continueFrom: Long,
        resume: Boolean,
        jobId: String,
        attempt: String,
        resumeBytes: Long,
    ): RefindResult {
        val payload = JSONObject().put("url", url).put("ads", true)
            .put("name", name.take(200))
            .put("title", title.take(300))
        if (grant.isNotEmpty()) payload.put("grant", grant)
        // Resume fields are sent only when a grant exists, and only then is a real clearance
        // looked up.
        val resumePart = resume && grant.isNotEmpty()
        if (resumePart) payload.put("resume", true)
        if (resumePart && resumeBytes > 0) payload.put("resume_bytes", resumeBytes)
        if (resumePart && attempt.isNotEmpty()) payload.put("resume_from", attempt)
        if (jobId.isNotEmpty()) payload.put("job", jobId.take(64))
        if (attempt.isNotEmpty()) payload.put("attempt", attempt)
        // Without resume, GrantSource.NONE is used, and "adb" is attached only if its clearedAt is
        // positive.
        val clearance = getClearance(resumePart)
        if (clearance.clearedAt > 0) payload.put("adb", clearance.toJson())
        val ex = ApiUtil.excludeList(exclude)
        if (ex.isNotEmpty()) payload.put("exclude", JSONArray(ex))
        val r = try {
            val headers = (if (continueFrom > 0) mapOf("X-USU-Continue" to "${continueFrom / 1000}") else emptyMap()) +
                ApiUtil.attemptHeaders(attempt)
            // Uses a fixed 100 s call timeout whatever the caller's context.
            request("/api/v1/links", payload, 100_000L, headers, false, "refind")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            throw RefindError("network", null, clearance)
        }
        if (r.authError != null) throw RefindError("login_expired", null, clearance)
        val rj = try { JSONObject(r.body) } catch (e: Throwable) { JSONObject() }
        val adjusted = applyAdBlock(rj, r.code, clearance)
        // Order decides the kind. The install_blocked check comes after the status checks, so it
        // also catches 2xx and other sub-500 replies not matched above. Its until value is kept
        // only when it is present and positive.
        when {
            r.code == 402 || ApiUtil.stringOrNull("error", rj) == "ad_required" ||
                ApiUtil.stringOrNull("error", rj) == "grant_consumed" ->
                throw RefindError("ad", null, adjusted)
            r.code == 426 -> throw RefindError("update_required", null, adjusted)
            r.code == 410 && ApiUtil.stringOrNull("error", rj) == "refind_limit" ->
                throw RefindError("refind_limit", null, adjusted)
            r.code == 404 && ApiUtil.stringOrNull("error", rj) == "no_host" &&
                ApiUtil.stringOrNull("why", rj) == "no_other_source" ->
                throw RefindError("no_other_source", null, adjusted)
            r.code >= 500 -> throw RefindError("server", null, adjusted)
            ApiUtil.stringOrNull("error", rj) == "install_blocked" -> {
                val until = if (rj.has("until") && !rj.isNull("until"))
                    rj.optLong("until", 0).takeIf { it > 0 } else null
                throw RefindError("install_blocked", until, adjusted)
            }
            // Any remaining non-2xx reply maps "deleted" and "no_host" to their own kinds and
            // everything else to "failed".
            r.code !in 200..299 -> {
                val e = ApiUtil.stringOrNull("error", rj)
                val kind = when {
                    e == "deleted" -> "deleted"
                    e == "no_host" -> "no_ready"
                    else -> "failed"
                }
                throw RefindError(kind, null, adjusted)
            }
        }
        // Entries that are not objects, or that ErrorCodes.parseHost rejects, are skipped.
        val arr = rj.optJSONArray("links") ?: JSONArray()
        val list = ArrayList<JobLink>()
        for (k in 0 until arr.length()) {
            val obj = arr.optJSONObject(k) ?: continue
            ErrorCodes.parseHost(
                mapOf(
                    "host" to ApiUtil.stringOrNull("host", obj),
                    "mediaId" to ApiUtil.stringOrNull("media_id", obj),
                    "playlistUrl" to ApiUtil.stringOrNull("playlist_url", obj),
                )
            )?.let { list += it }
        }
        // Order by host priority, then by the server's order
        val pool = list.withIndex()
            .sortedWith(compareBy<IndexedValue<JobLink>>({ hostIds[it.value.host] ?: hostIds.size }, { it.index }))
            .map { it.value }
        // Hosts missing from hostIds rank after all known ones (rank 4). Example: server order
        // [unknown, rank 2, rank 0] sorts to [rank 0, rank 2, unknown]. The pool keeps invalid
        // links too; only the chosen one must pass isValid.
        val p = pool.firstOrNull { it.isValid() }
            ?: throw RefindError("failed", null, adjusted)
        return RefindResult(
            p,
            pool,
            ApiUtil.stringOrNull("grant", rj) ?: "",
            ApiUtil.stringOrNull("title", rj) ?: "",
            ApiUtil.stringOrNull("name", rj) ?: "",
            RefindSource.BACKEND,
            adjusted,
        )
    }

    /**
     * Reports whose lowercased code is in fatalCodes are not sent and return -1; network failure
     * returns 0.
     */
    suspend fun sendReport(report: JSONObject): Int {
        val code = report.optString("code").lowercase()
        if (code in fatalCodes) return -1
        return try {
            val resp = postRequest(this, "/api/v1/report", report, 5_000L)
            resp.code
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Nothing is sent without both an install id and a grant; that case also returns 0, like a
     * failed send.
     */
    suspend fun reportDone(grant: String, ok: Boolean, bytes: Long, jobId: String): Int {
        val info = appInfoProvider.get()
        if (info.installId.isEmpty() || grant.isEmpty()) return 0
        val payload = JSONObject().put("grant", grant).put("install_id", info.installId).put("ok", ok)
        if (bytes > 0) payload.put("bytes", bytes)
        return try {
            val resp = postRequest(this, "/api/v1/links/done", payload, 5_000L,
                ApiUtil.attemptHeaders(jobId))
            resp.code
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Exceptions from building or running the call are not caught here; every caller of request
     * handles them.
     */
    suspend fun executePost(
        path: String,
        payload: JSONObject,
        timeoutMs: Long,
        token: String?,
        headers: Map<String, String>,
    ): ResponseBox {
        val builder = Request.Builder()
            .url("${appInfoProvider.get().baseUrl}$path")
        val info = appInfoProvider.get()
        val httpRequest = builder
            .apply { headers.forEach { (k, v) -> addHeader(k, v) } }
            .apply {
                if (info.clientId.isNotEmpty()) addHeader("X-USU-Client", info.clientId)
                if (info.installId.isNotEmpty()) addHeader("X-USU-Install", info.installId)
                // The token header is added only when a token is given, which is how request makes
                // its anonymous retry.
                if (token != null) addHeader("Authorization", "Bearer $token")
            }
            .addHeader("Content-Type", "application/json")
            .method("POST", payload.toString()
                .toRequestBody("application/json".toMediaType()))
            .build()
        // A copy of the shared client carries this call's overall timeout, so the shared instance
        // keeps its own settings.
        val client = (httpClientProvider.network.http.value as OkHttpClient).newBuilder()
            .callTimeout(timeoutMs, TimeUnit.MILLISECONDS)
            .build()
        val call = client.newCall(httpRequest)
        return runInterruptible(Dispatchers.IO) {
            call.execute().use { response ->
                val body = response.body?.string().orEmpty()
                // The body is read in full, and only a 401 is parsed for an error string; a body
                // that is not JSON gives a null auth error.
                val authError = if (response.code == 401) {
                    ApiUtil.stringOrNull("error", runCatching { JSONObject(body) }.getOrElse { JSONObject() })
                } else {
                    null
                }
                ResponseBox(response.code, body, authError)
            }
        }
    }

    suspend fun sendTrace(arr: JSONArray): Int {
        return try {
            val payload = JSONObject().put("steps", arr)
            val resp = postRequest(this, "/api/v1/trace", payload, 5_000L)
            resp.code
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            0
        }
    }

    suspend fun sendLog(arr: JSONArray): Int {
        val info = appInfoProvider.get()
        // Logs are not sent without an install id, and that case also returns 0.
        if (info.installId.isEmpty()) return 0
        return try {
            val payload = JSONObject().put("src", "ext").put("items", arr)
            val resp = postRequest(this, "/api/v1/log", payload, 5_000L)
            resp.code
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            0
        }
    }

    companion object {
        @JvmField
        val defaultDelays = longArrayOf(5_000L, 30_000L)
        @JvmField
        val namePattern = Regex("^[a-z0-9_]{1,24}$")
        @JvmField
        val downloadEvents = setOf("download_start", "download_done", "download_fail", "download_expired", "download_cancel")
        @JvmField
        val finalDownloadEvents = setOf("download_done", "download_fail", "download_expired", "download_cancel")
        @JvmField
        val fatalCodes = setOf("expired", "update_required", "adblock")
        /**
         * Like namePattern but also allowing hyphens, 1 to 40 characters.
         */
        @JvmField
        val identifierPattern = Regex("^[a-z0-9_-]{1,40}$")
        /**
         * Lower number means higher priority when refindLinks orders candidate links.
         */
        @JvmField
        val hostIds: Map<String, Int> = mapOf("vidara" to 0, "javclan" to 1, "streamhihi" to 2, "maxstream" to 3)

        /**
         * Always allows the anonymous retry and tags the call with its path's last segment.
         * "/api/v1/links/done" gives "done" and "/api/v1/event?x=1" gives "event". Anything over
         * 24 chars, or with no segment, becomes "api".
         */
        suspend fun postRequest(
            client: LinkApiClient,
            path: String,
            payload: JSONObject,
            timeout: Long,
            extra: Map<String, String> = emptyMap(),
        ): ResponseBox {
            // Source tag: last path segment, sanitized; "api" when empty or too long
            val name = path.substringBefore('?')
                .split('/').lastOrNull { it.isNotEmpty() }?.lowercase()
                ?.replace(Regex("[^a-z0-9_]"), "_")
                ?.takeIf { it.isNotEmpty() && it.length <= 24 } ?: "api"
            return client.request(path, payload, timeout, extra, true, name)
        }
    }
}
