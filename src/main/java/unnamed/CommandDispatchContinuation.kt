/*
 * Routes a channel command by name to the engine's store, the shared lease registry or other
 * engine services, after first waiting for the engine to become ready. Each branch yields a reply
 * value. A CommandError or any other Exception becomes a CommandFailure instead, first recorded as
 * a trace on the task when the arguments carry a String "id". The reply is then posted to the
 * plugin's main handler and mapped to the channel's error, not-implemented or success call. A
 * second helper runs a fetch while a child coroutine relays updates, and stops the relay once the
 * fetch ends.
 */
package unnamed

import android.os.Handler
import com.garvonex.usu.engine.core.CommandError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Must run in a coroutine because awaitReady and other calls suspend; only the final delivery of
 * the reply is moved onto mainHandler.
 */
suspend fun dispatchCommand(
    engine: AppContainer,
    call: MethodCall,
    args: Map<*, *>,
    plugin: UsuEnginePlugin,
    result: ResultWrapper,
) {
    // Whatever the chosen branch evaluates to becomes the reply, and the catch blocks below also
    // cover a failure inside awaitReady itself.
    val reply: Any? = try {
        // Commands are only handled once the engine is ready.
        engine.awaitReady()
        // The store is read once, after readiness, and every task command below goes through this
        // same reference.
        val store = engine.connection
        when (call.method) {
            // ── configure ─────────────────────────────────────────────────────
            "configure" -> { engine.configure(args); true }
            //
            // ── add ───────────────────────────────────────────────────────────
            "add" -> {
                // Ids are snapshotted before add, so "reused" is true only when add hands back an
                // existing task: with known ids {a, b}, a returned id b gives reused = true and a
                // new id c gives false.
                val knownIds = store.tasks.values.map { it.taskId }.toSet()
                val job = store.add(
                    pageUrl  = UsuEnginePlugin.getStringOrEmpty("pageUrl", args),
                    title    = UsuEnginePlugin.getStringOrEmpty("title",        args),
                    name     = UsuEnginePlugin.getStringOrEmpty("name",         args),
                    via      = UsuEnginePlugin.getStringOrEmpty("from", args).ifEmpty { "browse" },
                    owner    = UsuEnginePlugin.getStringOrEmpty("owner",  args),
                    attempt  = UsuEnginePlugin.getStringOrEmpty("attempt", args),
                    click    = UsuEnginePlugin.toStringKeyedMap(args["click"]),
                )
                // The caller gets the id, whether it was reused, and the job's state.
                mapOf(
                    "id" to job.taskId,
                    "reused" to knownIds.contains(job.taskId),
                    "state" to job.state,
                )
            }

            // ── pause / resume / retry ────────────────────────────────────────
            "pause" -> store.pause(UsuEnginePlugin.requireId(args), UsuEnginePlugin.getStringOrEmpty("via", args)).toMap()
            "resume" -> store.resume(
                key         = UsuEnginePlugin.requireId(args),
                attempt     = UsuEnginePlugin.getStringOrEmpty("attempt", args),
                click       = UsuEnginePlugin.toStringKeyedMap(args["click"]),
                origin      = UsuEnginePlugin.getStringOrEmpty("from", args).ifEmpty { "list" },
            ).toMap()
            "retry" -> store.retry(
                key         = UsuEnginePlugin.requireId(args),
                attempt     = UsuEnginePlugin.getStringOrEmpty("attempt", args),
                click       = UsuEnginePlugin.toStringKeyedMap(args["click"]),
                origin      = UsuEnginePlugin.getStringOrEmpty("from", args).ifEmpty { "list" },
            ).toMap()

            // ── setConcurrency / pauseAll ───────────────────────────────────────
            "setConcurrency" -> store.setConcurrency(
                (args["n"] as? Number)?.toInt() ?: 3
            )
            "pauseAll" -> {
                // An empty "by" becomes "user", and pauseAllLocked is only called inside
                // store.transact, as cancelLocked is further down.
                val by = UsuEnginePlugin.getStringOrEmpty("by", args).ifEmpty { "user" }
                store.transact { store.pauseAllLocked(by) }
            }

            // ── first / found (find pipeline) ────────────────────────────────────
            "first" -> store.markFirst(UsuEnginePlugin.requireId(args)).toMap()

            "found" -> {
                // A link that JobLink.parse rejects fails the whole command with "bad_args", while
                // unparsable candidates are dropped one by one and a missing list gives an empty
                // one.
                val dlArgs = JobLink.parse(args["link"]) ?: throw CommandError("bad_args")
                val candidates = (args["candidates"] as? List<*>)
                    ?.mapNotNull { JobLink.parse(it) } ?: emptyList<JobLink>()
                // Stays null when "lists" is absent or not a map; otherwise both keys and values
                // are turned into strings with toString.
                val liveLinks = (args["lists"] as? Map<*, *>)
                    ?.entries?.associate { (src, m) -> src.toString() to m.toString() }
                val grant = UsuEnginePlugin.getStringOrEmpty("grant", args)
                // Unlike getStringOrEmpty, these are null when absent or not a String.
                val keepKey = args["title"] as? String
                val keepName = args["name"] as? String
                val pageKeys = engine.pages.resolveKeys(args["pageKeys"])
                // The final argument is a callback that lets found kick the engine's scheduler;
                // whether and when it is invoked is decided inside found.
                store.found(
                    UsuEnginePlugin.requireId(args),
                    dlArgs,
                    candidates,
                    grant,
                    liveLinks,
                    keepKey,
                    keepName,
                    pageKeys,
                    { engine.kickScheduler() },
                ).toMap()
            }

            "findFail" -> store.findFailed(
                UsuEnginePlugin.requireId(args),
                UsuEnginePlugin.getStringOrEmpty("code", args),
                UsuEnginePlugin.getStringOrEmpty("error", args),
                UsuEnginePlugin.getStringOrEmpty("day", args),
                AdTicket.parse(args["ad"]),
                UsuEnginePlugin.getStringOrEmpty("grant", args),
                UsuEnginePlugin.getStringOrEmpty("paceWhy", args),
                (args["paceWaitS"] as? Number)?.toInt() ?: 0,
                args["paceOther"] == true,
            ).toMap()

            "claimFind" -> LeaseRegistry.INSTANCE.tryAcquire(
                UsuEnginePlugin.getStringOrEmpty("key", args),
                plugin,
                System.currentTimeMillis(),
            )

            "finishFind" -> {
                // The reply is always true whatever the registry does, and "ok" counts only when
                // it is exactly Boolean true, so a string "true" is treated as false.
                LeaseRegistry.INSTANCE.updateOrRemove(
                    UsuEnginePlugin.getStringOrEmpty("key", args),
                    plugin,
                    args["ok"] == true,
                    System.currentTimeMillis(),
                )
                true
            }
            // ── ack / resumeBy ─────────────────────────────────────────────────────
            "ack" -> store.ack((args["ids"] as? List<*>)?.mapNotNull { it as? String } ?: emptyList())
            "resumeBy" -> store.resumeBy(UsuEnginePlugin.getStringOrEmpty("by", args))

            // ── setAuth ────────────────────────────────────────────────────────
            "setAuth" -> { engine.auth.setToken(args["token"] as? String); true }

            // ── adGrant / adState ──────────────────────────────────────────────
            "adGrant" -> store.grantAd(UsuEnginePlugin.requireId(args)).toMap()

            "adState" -> store.setAdState(
                UsuEnginePlugin.requireId(args),
                UsuEnginePlugin.getStringOrEmpty("state",   args),
            ).toMap()

            // ── hold ────────────────────────────────────────────
            "unhold" -> {
                // Only "ad" or "login" pass through; any other value, empty included, becomes null
                // for unhold.
                val only = UsuEnginePlugin.getStringOrEmpty("only", args).takeIf { it == "ad" || it == "login" }
                store.unhold(only)
            }

            // ── list ─────────────────────────────────────────────────────────
            "list" -> buildMap {
                // Each job is converted with toMap, so the list reply carries plain maps rather
                // than job objects.
                put("jobs", store.tasks.values.map { it.toMap() })
                put("concurrency", store.concurrency)
                put("network", engine.network.snapshot())
            }

            // ── view ──────────────────────────────────────────────────────────
            "view" -> { store.setView(UsuEnginePlugin.getStringOrEmpty("view", args)); true }

            // ── trace ────────────────────────────────────────────────────────
            "trace" -> {
                // Counts only the items that recordTrace accepts (returns true for).
                var count = 0
                // At most the first 50 items are read. With 60 items of which 3 of the first 50
                // are not maps, no more than 47 can be recorded.
                for (raw in (args["items"] as? List<*> ?: emptyList<Any?>()).take(50)) {
                    val map = raw as? Map<*, *> ?: continue
                    val attempt = map["attempt"] as? String
                    val fields = UsuEnginePlugin.toStringKeyedMap(map["f"]) ?: emptyMap<Any?, Any?>()
                    // A missing step becomes "" and a missing or non-numeric "t" becomes 0.
                    if (store.recordTrace(attempt, map["id"] as? String, map["step"] as? String ?: "", fields, (map["t"] as? Number)?.toLong() ?: 0L)) count++
                }
                count
            }

            "cooling" -> {
                // A job flagged coolingExempt gets an empty list; otherwise, including when no job
                // is found, the engine's full cooling list is returned.
                val job = store.findJob(UsuEnginePlugin.getStringOrEmpty("id", args))
                if (job != null && job.coolingExempt) emptyList<Any?>() else engine.coolingList()
            }

            // ── attach / detach ───────────────────────────────────────────────
            "detach" -> {
                // Detaching also sets the store's view to "none".
                plugin.attached = false
                store.setView("none")
                true
            }
            "attach" -> {
                // Attaching registers this plugin on the engine as well as marking it attached.
                plugin.attached = true
                engine.plugin = plugin
                true
            }

            // ── removal ───────────────────────────────────────────────────────
            "remove" -> {
                // Unlike most branches, the id is not required here and may be null; "finished"
                // counts only when it is exactly Boolean true.
                val id       = args["id"] as? String
                val finished = args["finished"] == true
                val via      = UsuEnginePlugin.getStringOrEmpty("via", args)
                store.remove(id, finished, via)
            }

            "cancel" -> {
                val taskId = UsuEnginePlugin.requireId(args)
                val via    = UsuEnginePlugin.getStringOrEmpty("via", args).ifEmpty { "other" }
                // The cancel runs inside the store's transaction, and the notification is removed
                // only after it returns, using the id of the job it returned.
                val job = store.transact { store.cancelLocked(taskId, via) }
                // The cancelled job's notification is removed.
                engine.notifier.poster.cancel(null, DownloadMath.notificationId(job.taskId))
                job.toMap()
            }

            // ── checkSpace ───────────────────────────────────────────────────
            "checkSpace" -> engine.checkSpace(false).first

            // ── onceOnMobile ──────────────────────────────────────────────────
            "onceOnMobile" -> {
                // The check and the set happen under mobileNoticeLock, so when two calls race,
                // only one of them gets true and shows the notice.
                val first = synchronized(engine.mobileNoticeLock) {
                    if (engine.mobileNoticeShown) false
                    else { engine.mobileNoticeShown = true; true }
                }
                // The notice is shown outside the lock, and onMobileNetwork runs on every call,
                // not just the first.
                if (first) showNetworkNotice(engine.context, false, true)
                store.onMobileNetwork()
                true
            }

            // ── unknown or missing command ───────────────────────────────────
            else -> NotImplementedReply
        }
    } catch (e: CommandError) {
        (args["id"] as? String)?.let { taskId ->
            engine.connection.recordTrace(null, taskId, "refused", mapOf(
                "code" to e.output,
                "cmd" to call.method
            ), 0L)
        }
        // The CommandError's output becomes the channel error code, with no message.
        CommandFailure(e.output)
    } catch (e: Exception) {
        (args["id"] as? String)?.let { taskId ->
            engine.connection.recordTrace(null, taskId, "error", mapOf(
                "code"            to ErrorCodes.fromException(e),
                "where" to "cmd", "cmd" to call.method
            ), 0L)
        }
        // Any other exception is reported as "failed", with the exception's simple class name as
        // the message.
        CommandFailure("failed", e.javaClass.simpleName)
    }
    // The reply is delivered on the plugin's handler; a failure or an unknown command is the
    // channel's error or not-implemented reply.
    plugin.mainHandler.post {
        // Failures and the not-implemented marker are picked out first; any other value, null
        // included, is a success.
        when (reply) {
            is CommandFailure -> result.error(reply.code, reply.message, null)
            NotImplementedReply -> result.notImplemented()
            else -> result.success(reply)
        }
    }
}

/**
 * The relay is launched in the receiver scope, so it runs as a child of that scope alongside the
 * fetch.
 */
suspend fun CoroutineScope.fetchWithUpdates(
    source: ResultSource,
    handler: Handler,
    listener: UpdateListener,
    state: UpdateState,
): FetchResult {
    // Updates are relayed only while the fetch is running.
    val updates = launch { relayUpdates(handler, listener, state) }
    try {
        return source.fetch()
    } finally {
        // Runs whether fetch returns or throws, so the relay never outlives the fetch.
        updates.cancel(null)
    }
}
