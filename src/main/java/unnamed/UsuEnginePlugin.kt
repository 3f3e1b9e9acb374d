/*
 * Connects a Flutter UI to a download engine over two channels: commands from Dart arrive on a
 * method channel, and job events and snapshots go back on an event channel. Each call's arguments
 * are read as a string-keyed map. setAdb is answered at once; every other call runs on the
 * engine's coroutine scope and is answered through a ResultWrapper. The engine calls back into
 * Dart through call, which sends the request through EngineHandle and turns a timeout into a
 * network HandlerFailure. fetchPage, probePage, refind and findCandidate build on call and turn
 * its replies into typed results or error codes.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.garvonex.usu.engine.core.CommandError
import com.garvonex.usu.engine.net.RefindError
import unnamed.FlutterPlugin
import unnamed.MethodCall
import unnamed.MethodChannel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class UsuEnginePlugin : FlutterPlugin, MethodChannel.MethodCallHandler, EventStreamHandler {

    /**
     * Set in onAttachedToEngine and nulled in onDetachedFromEngine, so it is non-null only while
     * bound.
     */
    var methodChannel: MethodChannel? = null
    private var eventChannel: EventStreamChannel? = null
    private var eventSink: EventSink? = null
    private var engine: AppContainer? = null
    /**
     * Volatile because it is written on detach and read from coroutine threads in call, fetchPage
     * and probePage. While it is false, no request is sent to Dart.
     */
    @Volatile var attached = false
    /**
     * Events are posted to the main looper because Flutter event sinks must be called on the
     * platform thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    override fun onAttachedToEngine(binding: FlutterPluginBinding) {
        engine = AppContainer.attach(binding.applicationContext)
        val messenger = binding.binaryMessenger
        methodChannel = MethodChannel(messenger, "usu/engine").also { it.setMethodCallHandler(this) }
        eventChannel = EventStreamChannel(messenger, "usu/engine/events").also { it.setStreamHandler(this) }
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        attached = false
        // Removes, under the lock EngineHandle shares, only the pending requests this instance
        // owns, so they do not outlive the binding. Requests owned by other instances are kept.
        synchronized(EngineHandle.lock) {
            EngineHandle.pending.entries.removeAll { it.value.owner === this }
        }
        // Clears the engine's plugin slot only when it still points here, so a newer instance that
        // has since claimed it stays linked.
        if (engine?.plugin === this) engine?.plugin = null
        methodChannel?.setMethodCallHandler(null)
        eventChannel?.setStreamHandler(null)
        methodChannel = null
        eventChannel = null
        eventSink = null
    }

    override fun onListen(events: EventSink) {
        eventSink = events
        val eng = engine ?: return
        // Claims the engine's plugin slot only when it is empty; an instance already set there
        // keeps it.
        if (eng.plugin == null) eng.plugin = this
        // adoptPending runs asynchronously, so onListen returns before pending work is adopted.
        eng.scope.launch { eng.adoptPending(this@UsuEnginePlugin) }
    }

    override fun onCancel() {
        eventSink = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val eng = engine
        // With no engine, every call is answered with the detached error.
        if (eng == null) { (result as ResultWrapper).error("detached", null, null); return }
        // Missing or non-map arguments become an empty map, so later lookups yield null instead of
        // throwing.
        val args = call.arguments as? Map<String, Any?> ?: emptyMap()
        val rw = result as ResultWrapper

        // setAdb runs on the calling thread rather than the engine scope. Any exception is
        // reported as failed, with its simple class name as the message.
        if (call.method == "setAdb") {
            val err = try {
                eng.adbSettings.update(args)
                null
            } catch (e: Exception) {
                e.javaClass.simpleName
            }
            if (err == null) rw.success(true)
            else rw.error("failed", err, null)
            return
        }
        // All other methods are answered later, from inside the coroutine.
        eng.scope.launch { dispatch(eng, call, args, rw) }
    }

    private suspend fun dispatch(eng: AppContainer, call: MethodCall, args: Map<String, Any?>, rw: ResultWrapper) {
        // Both helpers return Unit, so "return fail(...)" both replies and ends dispatch, as the
        // open branch does.
        suspend fun ok(v: Any?) { rw.success(v) }
        suspend fun fail(code: String, message: String? = null, details: Any? = null) { rw.error(code, message, details) }

        try {
            when (call.method) {
                "open" -> {
                    val key = args["key"] as? String ?: return fail("bad_args")
                    // perms arrives as a string. A missing or non-numeric value becomes 0.
                    eng.connection.registerFolder(key, (args["perms"] as? String)?.toIntOrNull() ?: 0)
                    ok(true)
                }
                "authority" -> ok(args["auth"] as? String)
                "setDir" -> {
                    val key = args["key"] as? String
                    if (key == null) fail("bad_args")
                    else ok(eng.setOutputDir(key, args["folder"] as? String, args["sub"] as? String))
                }
                "setNetwork" -> { eng.saveNetworkMode(requireString(args, "mode")); ok(true) }
                "setSpeedCap" -> { eng.saveSpeedCap((args["bps"] as? Number)?.toLong() ?: 0L); ok(true) }
                "setCookies" -> { eng.setCookie((args["host"] as? String)?.lowercase().orEmpty(), args["value"] as? String); ok(true) }

                "enqueue" -> {
                    // If parseSpec rejects the arguments, the reply is null rather than an error.
                    val spec = JobApi.parseSpec(args, eng.hostFilterEnabled)
                    val startNow = args["startNow"] as? Boolean ?: false
                    ok(if (spec == null) null else JobApi.enqueue(eng, spec, startNow))
                }
                "setDone" -> {
                    val job = eng.connection.findJob(requireId(args))
                    if (job == null) fail("gone")
                    else {
                        finishDownload(eng, job); ok(true)
                    }
                }
                "start" -> { eng.start(requireId(args)); ok(true) }
                "stop" -> { eng.stop(requireId(args)); ok(true) }
                "startLinks" -> ok(JobApi.enqueueLinks(eng, args.list("links"), requireString(args, "prefix"), true))
                "enqueueLinks" -> ok(JobApi.enqueueLinks(eng, args.list("links"), requireString(args, "prefix"), false))
                "lastOptions" -> ok(mapOf("name" to eng.lastOptions("name"), "folder" to eng.lastOptions("folder"), "sub" to eng.lastOptions("sub")))

                "retryCycle" -> { eng.retryCycle(requireId(args)); ok(true) }
                "replacement" -> {
                    val id = requireId(args)
                    // Hosts are loaded before the allow-list check. A rejected URL leaves the
                    // current replacement unchanged and replies host_not_allowed.
                    eng.ensureHosts()
                    if (eng.hostAllow.permits(UrlHost.Companion.forUrl(args["url"] as? String), eng.hostFilterEnabled, jobPinned = true)) {
                        eng.setReplacement(id, args["url"] as? String, args["referer"] as? String, args["ua"] as? String)
                        ok(true)
                    } else fail("host_not_allowed")
                }
                "cancelReplacement" -> { eng.setReplacement(requireId(args), null, null, null); ok(true) }
                "setAuto" -> { eng.setAutoRefind(requireId(args), args["enabled"] as? Boolean ?: false); ok(true) }
                "setChecksum" -> { eng.setChecksum(requireId(args), args["hex"] as? String); ok(true) }
                "setLimit" -> { eng.setTaskSpeedCap(requireId(args), (args["bps"] as? Number)?.toLong() ?: 0L); ok(true) }
                "setBatchCap" -> { eng.setBatchCap(requireId(args), (args["limit"] as? Number)?.toInt() ?: 0); ok(true) }
                "moveLane" -> { eng.moveToLane(requireId(args), args["target"] as? String); ok(true) }
                "clearToken" -> { eng.clearToken(requireString(args, "key")); ok(true) }
                "cancel" -> { eng.cancel(requireId(args)); ok(true) }
                "clear" -> {
                    // A job is removed only if the caller sets done or the job reports isDone().
                    // For example, done=false on a running job removes nothing, yet the reply is
                    // still true, as it is for an unknown id.
                    val done = args["done"] == true
                    val job = eng.connection.findJob(requireId(args))
                    val del = args["delete"] == true
                    if (job != null && (done || job.isDone())) {
                        eng.removeJob(job.taskId, remote = null, deleteFile = del)
                    }
                    ok(true)
                }
                "snapshot" -> {
                    ok(mapOf(
                        "jobs" to eng.connection.tasks.values.map { it.toMap() },
                        "concurrency" to eng.concurrency,
                        "network" to eng.networkMode(),
                        "speedCap" to eng.speedCap(),
                    ))
                }

                "roots" -> {
                    // A missing token makes both roots and fetch receive null. A null at any step,
                    // fetch result or JSON decode, replies null.
                    val remote = eng.token(requireString(args, "key"))
                    val req = roots(remote?.second)
                    fetch(eng, remote?.first, req)?.let { JSON.decodeToString<Any?>(it) }?.let { ok(it) } ?: ok(null)
                }
                "browse" -> {
                    val remote = eng.token(requireString(args, "key"))
                    if (remote == null) ok(null)
                    else {
                        // Without a dirId, the listing starts from DriveApi.ROOT_FLAG.
                        val dirId = args["dirId"] as? String ?: DriveApi.ROOT_FLAG
                        fetch(eng, remote.first, browse(remote.second, dirId, args["refresh"] == true))?.let { JSON.decodeToString<Any?>(it) }?.let { ok(it) } ?: ok(null)
                    }
                }
                "preflight" -> {
                    val remote = eng.token(requireString(args, "key"))
                    if (remote == null) ok(null)
                    else ok(fetch(eng, remote.first, preflight(remote.second, args["resourceKey"] as? String, args["dirId"] as? String, requireString(args, "pathName"), (args["size"] as? Number)?.toLong() ?: 0L))
                        ?.let { JSON.decodeToString<Map<String, Any?>>(it) })
                }

                "addPermit" -> ok(eng.addPermit(FolderPermit(
                    key = requireString(args, "key"),
                    lane = requireString(args, "lane"),
                    displayName = requireString(args, "displayName"),
                    supplier = requireString(args, "supplier"),
                    remoteId = requireString(args, "remoteId"),
                    refKey = args["refKey"] as? String,
                    maxBytes = (args["maxBytes"] as? Number)?.toLong() ?: Long.MAX_VALUE,
                    maxItems = (args["maxItems"] as? Number)?.toInt() ?: Int.MAX_VALUE,
                )))
                "revokePermit" -> { eng.revokePermit(requireString(args, "key")); ok(null) }
                "permitUsage" -> ok(eng.permitFor(requireString(args, "key"))?.let { eng.permitUsage(it) })
                "fetchPage" -> ok(fetchPage(requireString(args, "uri"), requireString(args, "what"), (args["max"] as? Number)?.toInt() ?: 16 * 1024 * 1024, args["id"] as? String).toReply())
                "probePage" -> ok(probePage(requireString(args, "uri"), requireString(args, "what")))

                "hostStatus" -> ok(mapOf("allowed" to eng.hosts, "freeOnly" to eng.freeHostsOnly, "enabled" to eng.hostFilterEnabled, "sample" to eng.connection.liveHostCatalog().map { it.host }))
                "hostCatalog" -> ok(
                    eng.connection.liveHostCatalog().map { mapOf("host" to it.host, "verdict" to it.verdict, "reason" to it.reason, "firstSeen" to it.firstSeen, "lastSeen" to it.lastSeen, "hits" to it.hits, "promotable" to it.promotable) } +
                    eng.connection.hostCatalog().reversed()
                )
                "hostReset" -> { eng.connection.clearCatalog(); ok(true) }
                "hostEnable" -> { eng.setHostEnabled(args["enabled"] as? Boolean ?: false); ok(null) }
                "hostApprove" -> { eng.approveHost(args["host"] as? String); ok(null) }
                "hostReject" -> { eng.rejectHost(args["host"] as? String, args["reason"] as? String); ok(null) }
                "hostUnmark" -> { eng.unmarkHost(args["host"] as? String); ok(null) }

                "cookieJar" -> ok(eng.cookies.snapshot())
                "clearCache" -> { AppContainer.purgeCache(eng.context); ok(true) }

                "candidate" -> {
                    // originRef falls back from referer to origin and then to an empty string.
                    val task = TaskSpec(
                        id = requireId(args),
                        origin = requireString(args, "origin"),
                        title = args["title"] as? String ?: "",
                        originRef = args["referer"] as? String ?: args["origin"] as? String ?: "",
                        userAgent = args["ua"] as? String,
                    )
                    val link = eng.track(task, args["url"] as? String ?: "", args["mime"] as? String)
                    eng.ensureHosts()
                    eng.pages?.stage(args["pageRef"] as? String)
                    // This branch always ends with the no_handler error, carrying the tracked
                    // link's text, or null, as the message.
                    fail("no_handler", link?.toString())
                }
                "pageResult" -> {
                    // A missing token replies no_handler. An unknown or expired token replies
                    // gone.
                    val tok = args["token"] as? String ?: return fail("no_handler")
                    val pend = eng.pendingPage(tok)
                    if (pend == null) fail("gone")
                    else {
                        // Any exception while building the result is caught here, so a malformed
                        // reply cannot leave the waiting side hanging.
                        val parsed = runCatching {
                            PageProbeResult(
                                toStringKeyedMap(args["links"])?.mapNotNull { (k, v) -> v.asLinkSet()?.let { k to (it as Set<Any?>) } }?.toMap(),
                                args["mime"] as? String, (args["status"] as? Number)?.toInt(), args["error"] as? String,
                            )
                        }
                        // The waiting side receives either the parsed result or
                        // RefindError("failed"). In both cases this call replies true.
                        if (parsed.isSuccess) pend.first.complete(parsed.getOrThrow())
                        else pend.first.completeExceptionally(RefindError("failed"))
                        ok(true)
                    }
                }

                else -> dispatchCommand(eng, call, args, this, rw)
            }
        } catch (e: CommandError) {
            fail("bad_args")
        } catch (e: Error) {
            // JVM Errors, such as running out of memory, are answered as no_handler without
            // logging.
            fail("no_handler")
        } catch (e: Exception) {
            // Any other exception is logged with the method name and answered as failed, with its
            // class name as the message.
            Log.w("UsuPlugin", "${call.method} failed", e)
            fail("failed", e.javaClass.simpleName)
        }
    }

    // Sends a request to the Dart side and waits for its reply; a timeout counts as a network failure.
    suspend fun call(command: String, args: Map<String, Any?>, timeoutMs: Long): Any {
        // Throws instead of returning a failure, so fetchPage and probePage catch RefindError to
        // map it to no_handler.
        if (!attached) throw RefindError("failed")
        // withTimeoutOrNull gives null both on timeout and when the request itself yields null.
        // Both cases become HandlerFailure(null, "network").
        val reply = withTimeoutOrNull(timeoutMs) { EngineHandle.request(this@UsuEnginePlugin, command, args) }
        return reply ?: HandlerFailure(null, "network")
    }

    suspend fun findCandidate(job: DownloadTask, link: JobLink): JobLink? {
        // Allows the Dart side 60000 ms, which is 60 s, to answer.
        val reply = call("candidate", mapOf("job" to job.toMap(), "link" to link.toMap()), 60000L)
        if (reply is Map<*, *>) {
            // Page lists and keys are merged before the link is validated, so they are applied
            // even when no usable link comes back.
            val lists = reply["lists"] as? Map<*, *>
            if (lists != null) {
                engine?.pages?.updateLists(lists.entries.associate { it.key.toString() to it.value.toString() })
            }
            engine?.pages?.let { job.mergePageKeys(it.resolveKeys(reply["pageKeys"])) }
            // The link is read from the "link" entry if present, otherwise from the whole reply
            // map.
            val parsed = JobLink.parse(reply["link"] ?: reply)
            if (parsed != null && parsed.isValid()) {
                return parsed
            }
        }
        return null
    }

    fun emit(type: String, payload: Map<String, Any?>) {
        // On the right-hand side of plus, payload entries win. A payload containing "type"
        // replaces the given type.
        val event = mapOf("type" to type) + payload
        // The sink is read when the post runs, so an event posted just before cancel or detach is
        // dropped.
        mainHandler.post { eventSink?.success(event) }
    }

    suspend fun fetchPage(uri: String, what: String, maxBytes: Int, id: String?): PageResult {
        if (!attached) return PageFailure("no_handler")
        // The kind is checked before any request is sent, so an unknown kind costs no round trip.
        if (!PageFetch.WHATS.contains(what)) return PageFailure("bad_args")
        val reply = try {
            call("pageFetch", mapOf("uri" to uri, "what" to what, "max" to maxBytes, "id" to id), 35000L)
        } catch (e: RefindError) {
            return PageFailure("no_handler")
        }
        if (reply is HandlerFailure) {
            // A missing or detached handler reports as no_handler, a timeout as timeout.
            val code = when (reply.code) {
                "failed", "detached" -> "no_handler"
                "network" -> "timeout"
                else -> PageFetch.normalizeError(reply.code)
            }
            return PageFailure(code)
        }
        if (reply == null) return PageFailure("no_handler")
        // A bare string reply is treated as an error code.
        if (reply is String) return PageFailure(PageFetch.normalizeError(reply))
        val map = reply as? Map<*, *>
        // Bytes come either as the whole reply or under "bytes" in a map. Without bytes, "err"
        // gives the code, or bad_reply if absent.
        val bytes = reply as? ByteArray ?: map?.get("bytes") as? ByteArray
        if (bytes == null) {
            val err = map?.get("err")
            return PageFailure(if (err != null) PageFetch.normalizeError(err) else "bad_reply")
        }
        val status = (map?.get("st") as? Number)?.toInt()
        // A status outside 200..299 fails as "st" plus the number; for example, 404 becomes
        // "st404". A missing status is accepted.
        if (status != null && status !in 200 until 300) {
            return PageFailure("st$status")
        }
        // The checks run in order: empty, then over maxBytes, then HTML returned for a segment
        // request.
        if (bytes.isEmpty()) return PageFailure("empty")
        if (bytes.size > maxBytes) return PageFailure("too_big")
        if (what == "seg" && PageFetch.looksLikeHtml(bytes)) return PageFailure("html")
        val via = map?.get("via") as? String
        // via is kept only if Transport.KNOWN_VIAS lists it, and ms is optional.
        return PageBytes(bytes, status, via?.takeIf { Transport.KNOWN_VIAS.contains(it) }, (map?.get("ms") as? Number)?.toLong())
    }

    /**
     * Returns the raw reply on success, and {"err": code} otherwise. Unlike fetchPage, other
     * failure codes pass through without normalizeError.
     */
    suspend fun probePage(uri: String, what: String): Any? {
        if (!attached) return mapOf("err" to "no_handler")
        val reply = try {
            // Allows 25000 ms, which is 25 s, for the probe.
            call("pageProbe", mapOf("uri" to uri, "what" to what), 25000L)
        } catch (e: RefindError) {
            return mapOf("err" to "no_handler")
        }
        if (reply is HandlerFailure) {
            val code = when (reply.code) {
                "failed", "detached" -> "no_handler"
                "network" -> "timeout"
                else -> reply.code
            }
            return mapOf("err" to code)
        }
        return reply
    }

    suspend fun refind(job: DownloadTask, skip: Set<Any?>, exclude: List<Any?>): RefindResult {
        // skip is sent as a list. exclude is added only when non-empty.
        val args = mutableMapOf<String, Any?>("job" to job.toMap(), "grant" to job.grant, "skip" to skip.toList())
        if (exclude.isNotEmpty()) {
            args["exclude"] = exclude
        }
        // Allows 150000 ms, which is 150 s, since a refind may take longer than other requests.
        val reply = call("refind", args, 150000L)
        if (reply is HandlerFailure) {
            val detail = reply.detail
            val code = reply.code
            // Codes outside REFIND_CODES collapse to failed.
            val errorCode = if (REFIND_CODES.contains(code)) code else "failed"
            // A retry delay is kept only for install_blocked with a positive numeric detail. For
            // example, 30 gives 30L, while 0 or a non-number gives null.
            val retryAfter = if (code == "install_blocked") (detail as? Number)?.toLong()?.takeIf { it > 0L } else null
            // The host in the detail map is kept only if it matches HOST_PATTERN; otherwise it
            // becomes "".
            val host = ((detail as? Map<*, *>)?.get("host") as? String)?.let { if (HOST_PATTERN.matches(it)) it else null } ?: ""
            throw RefindError(errorCode, retryAfter, null, host)
        }
        val map = reply as? Map<*, *> ?: throw RefindError("failed")
        val lists = map["lists"] as? Map<*, *>
        if (lists != null) {
            engine?.pages?.updateLists(lists.entries.associate { it.key.toString() to it.value.toString() })
        }
        engine?.pages?.let { job.mergePageKeys(it.resolveKeys(map["pageKeys"])) }
        // A reply with no parseable link fails the refind.
        val link = JobLink.parse(map["link"]) ?: throw RefindError("failed")
        val candidates = (map["candidates"] as? List<*>)?.mapNotNull { JobLink.parse(it) } ?: emptyList()
        // Candidates that cannot be parsed are dropped. If none remain, the primary link stands
        // alone.
        val links = if (candidates.isEmpty()) listOf(link) else candidates
        val grant = map["grant"] as? String ?: ""
        val title = map["title"] as? String ?: ""
        val name = map["name"] as? String ?: ""
        return RefindResult(link, links, grant, title, name, RefindSource.HANDLER)
    }

    /**
     * Emits the same fields as the snapshot method's reply, except speedCap.
     */
    fun emitSnapshot(jobs: List<DownloadTask>, concurrency: Int, network: String?) {
        val event = mapOf(
            "type" to "snapshot",
            "jobs" to jobs.map { it.toMap() },
            "concurrency" to concurrency,
            "network" to network,
        )
        mainHandler.post { eventSink?.success(event) }
    }

    /**
     * A missing, non-string or empty value all throw CommandError("bad_args").
     */
    private fun requireString(args: Map<String, Any?>, field: String): String =
        getStringOrEmpty(field, args).ifEmpty { throw CommandError("bad_args") }

    companion object {
        /**
         * Failure codes that refind passes on unchanged. Any other code is reported as failed.
         */
        val REFIND_CODES = setOf(
            "ad", "network", "update_required", "deleted", "no_ready", "server",
            "no_other_source", "install_blocked", "refind_limit", "permit_overused", "login_expired",
        )
        /**
         * Allows 1 to 32 lowercase letters, digits, dots or hyphens. For example, "cdn-1.example"
         * passes and "Example.com" fails.
         */
        val HOST_PATTERN = Regex("^[a-z0-9.-]{1,32}$")

        @JvmStatic
        fun requireId(map: Map<*, *>): String =
            (map["id"] as? String)?.takeIf { it.isNotEmpty() } ?: throw CommandError("bad_args")

        @JvmStatic
        fun toStringKeyedMap(value: Any?): Map<String, Any?>? =
            (value as? Map<*, *>)?.entries?.associate { it.key.toString() to it.value }

        @JvmStatic
        fun getStringOrEmpty(key: String, map: Map<*, *>): String = map[key] as? String ?: ""
    }
}
