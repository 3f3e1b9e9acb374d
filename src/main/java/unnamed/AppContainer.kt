/*
 * Builds every engine part for the process in declaration order and wires the parts together. Most
 * links are lambdas that read other properties only when called, so a part may refer to one
 * declared after it. initialize runs the startup steps on scope, while the lazy scheduler and
 * monitor coroutines drive the queue once started. Dart-side commands enter through the settings,
 * per-job, host and permit methods, which write the usu_engine prefs or forward to connection. The
 * background-host methods count transfer-job runs in hostState, and stopIfIdle releases the wake
 * lock only when nothing is pending or hosted. The companion returns the shared instance through
 * EngineHelper.
 */
package unnamed

import android.app.ActivityManager
import android.app.NotificationManager
import android.app.job.JobParameters
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.garvonex.usu.engine.core.CommandError
import com.garvonex.usu.engine.net.RefindError
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import java.util.function.LongSupplier
import java.util.function.Supplier
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import okhttp3.OkHttpClient
import org.json.JSONObject

/**
 * The engine's one instance per process: the job store (connection), the engine's settings in the
 * prefs file usu_engine, the host catalog, cookies, folder permits and the Dart side's plugin. Every
 * command runs on scope, whose one thread keeps the store's changes in order.
 */
class AppContainer(@JvmField val context: Context) {
    private val thread = Executors.newSingleThreadExecutor { Thread(it, "usu-engine") }
    @JvmField val dispatcher = thread.asCoroutineDispatcher()
    /**
     * SupervisorJob keeps one failing child, such as a startup launch, from cancelling siblings
     * like monitor.
     */
    @JvmField val scope = CoroutineScope(SupervisorJob() + dispatcher)
    /**
     * The same file also holds the saved config, stream hosts, folder choices, network mode, speed
     * cap and tokens, as the methods below read and write them. Saved config text that is not
     * valid JSON makes JSONObject throw during construction.
     */
    @JvmField val preferences: SharedPreferences = context.getSharedPreferences("usu_engine", Context.MODE_PRIVATE)
    /** The config the Dart side last sent with "configure". */
    @JvmField @Volatile var config: LocaleConfig =
        preferences.getString("config", null)?.let { EngineHelper.parseConfig(JSONObject(it), false) } ?: LocaleConfig.DEFAULT
    /**
     * awaitReady suspends on this. A CompletableDeferred completes only once, so later completions
     * are ignored.
     */
    @JvmField val startupSignal = CompletableDeferred<Unit>()
    @JvmField val network = NetworkFacts(context)
    /**
     * The stream hosts saved by an earlier configure are restored here, before this process
     * receives any configure.
     */
    @JvmField val settings = AppSettings(stateOf(config), OkHttpClient()).apply { streamHosts = savedStreamHosts() }

    // ── background host: the engine's parts, built before the store that takes them ──
    @JvmField val fileStore = FileStore(File(context.filesDir, "usu/jobs"))
    /**
     * Both stores live under filesDir/usu; prepare creates fileStore's folder before the steps use
     * it.
     */
    @JvmField val jobStore = JobStore(File(context.filesDir, "usu"))
    /** The per-host transfer throttle (Coordinator kind 25): its slots and the hosts it holds paused for the engine's host cooldown. */
    @JvmField val throttle = Coordinator(ConcurrencyLimits { HOST_SLOTS }).apply { cooldownMs = LongSupplier { engine.hostCooldownMs } }
    /**
     * The fetch layer: waits for the network when it is lost (online() answers "offline now?"),
     * sends each job's referer and the hosts' cookies, and holds reads to the speed caps.
     */
    @JvmField val statsRegistry = StatsRegistry(
        settings, CdnThrottler { engine.blockWindowMs }, throttle,
        { network.snapshot() == "lost" },
        { while (network.snapshot() == "lost") delay(NETWORK_POLL_MS) },
        { label -> connection.hostStateOf(label) },
    ).apply { limiter = SpeedLimiter({ speedCap() }, { label -> connection.speedCapOf(label) }) }
    @JvmField val streamLinkResolver = StreamLinkResolver(settings)
    @JvmField val hostLimiter = HostLimiter(File(context.filesDir, "usu/out"))
    /** Where finished files are saved, as the config's save says; a configure that changes it makes a new one. */
    @JvmField @Volatile var mediaFileStore = saveTargetOf(config.save)
    /** Segment memory; its reports go to the trace. */
    @JvmField val memoryBudget = MemoryBudget(StatsReporter { connection.recordTrace(null, null, "mem", it, 0L) }, 0)

    /** The engine (ProcessStateHandler kind 0's DownloadEngine): the parts above and its fixed values; no Delayer is handed to it. */
    @JvmField val engine = ProcessStateHandler(this, 0).invoke(scope, null) as PlayerConfig
    /**
     * Most command methods below forward to this store.
     */
    @JvmField val connection = Connection(this, engine, jobStore)
    /**
     * A concurrent key set: adds and removes from several threads need no outer lock.
     */
    @JvmField val trackedItems: ConcurrentHashMap.KeySetView<TrackedItem, Boolean> = ConcurrentHashMap.newKeySet()
    /**
     * Cookies, permits and adb settings keep their data in the same prefs file as the engine's
     * settings.
     */
    @JvmField val cookies = CookieJar(preferences)
    @JvmField val permits = FolderPermits(preferences)
    @JvmField val adbSettings = AdbSettings(preferences)
    @JvmField val auth = AuthStore()
    @JvmField val notifier = DownloadNotifier(context, settings)
    @JvmField val pages = PageRegistry()
    /**
     * A monitor object for the mobile-data notice. The flag beside it is volatile, so reads
     * outside the lock see the latest write.
     */
    @JvmField val mobileNoticeLock = Any()
    @JvmField @Volatile var mobileNoticeShown = false

    /** The plugin the Dart side listens through; null while no engine is attached. */
    @JvmField @Volatile var plugin: UsuEnginePlugin? = null

    /**
     * The startup steps (ServiceStarter): 8 (any index past 7) readies the jobs folder and the
     * trace with its upload loop (prepare); 7 loads the jobs (BackgroundTaskLambda kind 3, with the
     * exit recovery of ProcessStateHandler kind 2), opens the store and awaitReady; then the
     * scheduler and the monitor start, and 6 restarts a startup that did not open the store.
     */
    fun initialize() {
        // The background host is joined on the caller's thread before any step is queued.
        background.join()
        scope.launch {
            for (step in STARTUP_STEPS) {
                // A failed step is reported and the loop goes on; e.g. if step 7 throws, steps 1,
                // 2 and 6 still run. Cancellation is rethrown so the scope can end the loop.
                try {
                    ServiceStarter(this@AppContainer, step)()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    connection.reportFailure("startup $step", e)
                }
            }
        }
    }

    /**
     * Suspends until startupSignal completes and has no timeout; once it has completed, later
     * calls return at once.
     */
    suspend fun awaitReady() = startupSignal.await()

    /** Returns once no job waits for a turn or runs. */
    suspend fun awaitIdle() {
        // Polls every IDLE_POLL_MS, so it may return up to a second after the work ends.
        while (connection.hasPendingWork()) delay(IDLE_POLL_MS)
    }

    /**
     * A new listener starts clean: requests that plugins no longer attached still wait on end as
     * "detached".
     */
    fun adoptPending(listener: UsuEnginePlugin) {
        // Stale requests are collected under EngineHandle.lock and completed after the lock is
        // released.
        val stale = synchronized(EngineHandle.lock) {
            // Requests owned by listener or by an attached plugin stay waiting; an owner that is
            // not a plugin counts as detached.
            EngineHandle.pending.values.filter { it.owner !== listener && (it.owner as? UsuEnginePlugin)?.attached != true }
        }
        // A null reply is skipped; completing an already completed deferred changes nothing.
        stale.forEach { it.reply?.complete(HandlerFailure(null, "detached")) }
    }

    /** The probe waiting on token, taken out so it completes once. */
    fun pendingPage(token: String): Pair<CompletableDeferred<PageProbeResult>, Long>? = pages.waiters.remove(token)

    /** The store asks its scheduler to look at the queue again. */
    fun kickScheduler() = connection.schedule()

    // ── settings ────────────────────────────────────────────────────────

    fun configure(args: Map<*, *>) {
        val parsed = EngineHelper.parseConfig(JSONObject(args), false)
        // The config is saved first, so the file holds it even if a later step of this method
        // throws.
        EngineHelper.saveConfig(context, parsed)
        // Only a changed save target builds a new MediaFileStore, and connection gets that same
        // instance.
        if (parsed.save != config.save) {
            mediaFileStore = saveTargetOf(parsed.save)
            connection.mediaFileStore = mediaFileStore
        }
        config = parsed
        // Compared with settings.current() before the state update at the end of this method.
        if (parsed.identity != settings.current().identity) {
            settings.http.fetcher = RequestBuilder(parsed.identity, null, null, null)
        }
        settings.store.state = stateOf(parsed)
        // A new config may come with other settings: the retry count is read again.
        scope.launch {
            suspendCoroutineUninterceptedOrReturn<Any?> {
                // Launched on scope, so configure returns without waiting for the retry settings
                // to reload.
                CoroutineBlock(null, settingsHolder.retrySettings, settingsStore, it, 7).invokeSuspend(Result.success(Unit))
            }
        }
        // The stream API's hosts (stream.hosts): a run points the link resolver at this machine.
        (args["stream"] as? Map<*, *>)?.let { stream ->
            val hosts = (stream["hosts"] as? List<*>).orEmpty().filterIsInstance<String>()
            // Only a "stream" map rewrites the hosts. Without a hosts list an empty list is saved,
            // and non-string items are dropped, e.g. ["a", 3] keeps ["a"].
            preferences.edit().putString("stream.hosts", org.json.JSONArray(hosts).toString()).apply()
            settings.streamHosts = hosts
        }
        // One change notice at the end covers every part updated above.
        connection.notifyChanged()
    }

    /**
     * Reads back the JSON array that configure writes; nothing saved gives an empty list, and
     * malformed text throws during construction.
     */
    private fun savedStreamHosts(): List<String> = preferences.getString("stream.hosts", null)
        ?.let { text -> org.json.JSONArray(text).let { json -> List(json.length()) { json.getString(it) } } }.orEmpty()

    private fun saveTargetOf(save: SaveConfig) = MediaFileStore(context, SaveOptions(save.kind, save.volume, save.subdir))

    /** The folder a finished file of this folder key goes to; the last choice is kept for lastOptions. */
    fun setOutputDir(key: String, folder: String?, sub: String?): Boolean {
        // One editor writes the per-key choice and the last.* values, so they are applied
        // together. A null folder or sub is stored as "", e.g. {"folder":"","sub":"clips"}.
        preferences.edit()
            .putString("dir.$key", JSONObject().put("folder", folder.orEmpty()).put("sub", sub.orEmpty()).toString())
            .putString("last.name", key).putString("last.folder", folder.orEmpty()).putString("last.sub", sub.orEmpty())
            .apply()
        // Always true: apply reports no write failure.
        return true
    }

    /**
     * what is name, folder or sub, matching the keys setOutputDir writes.
     */
    fun lastOptions(what: String): String? = preferences.getString("last.$what", null)

    /** "any" uses every network; "wifi" waits for an unmetered one. */
    fun saveNetworkMode(mode: String) {
        // Matching is exact, so "WiFi" is rejected too.
        if (mode != "any" && mode != "wifi") throw CommandError("bad_args")
        preferences.edit().putString("network", mode).apply()
        connection.notifyChanged()
    }

    /**
     * A saved mode wins; without one, config.wifiOnly picks the default.
     */
    fun networkMode(): String = preferences.getString("network", null) ?: if (config.wifiOnly) "wifi" else "any"

    /** Bytes per second for all downloads together; 0 is no cap. */
    fun saveSpeedCap(bps: Long) {
        // A negative cap is stored as 0, which means no cap.
        preferences.edit().putLong("speedCap", if (bps < 0L) 0L else bps).apply()
    }

    fun speedCap(): Long = preferences.getLong("speedCap", 0L)

    val concurrency: Int get() = connection.concurrency

    /** Free bytes where downloads are kept, and whether that is below the reserve the engine keeps. */
    fun checkSpace(force: Boolean): Pair<Long, Boolean> {
        val free = context.filesDir.usableSpace
        // SPACE_RESERVE is 200 MiB, so e.g. 150 MiB free gives (157286400, true).
        return free to (free < SPACE_RESERVE)
    }

    /** The hosts the throttle holds paused after they failed again while blocked, with when each pause ends. */
    fun coolingList(): List<Any?> = throttle.pausedHosts.entries
        .filter { it.value > System.currentTimeMillis() }.map { mapOf("host" to it.key, "until" to it.value) }

    // ── per job ─────────────────────────────────────────────────────────

    suspend fun start(id: String) { connection.resume(id, "", null, "start") }

    suspend fun stop(id: String) { connection.pause(id, "") }

    suspend fun retryCycle(id: String) { connection.retry(id, "", null, "cycle") }

    suspend fun cancel(id: String) {
        // The cancel runs inside connection.transact. The notification is removed afterwards,
        // using the id DownloadMath derives from the job id.
        connection.transact { connection.cancelLocked(id, "user") }
        notifier.cancel(DownloadMath.notificationId(id))
    }

    /** Drops the job from the list; deleteFile also deletes the file it saved. */
    fun removeJob(id: String, remote: Any? = null, deleteFile: Boolean) {
        // An unknown id returns without doing anything.
        val job = connection.removeTask(id) ?: return
        // A job with no saved URI has no file to delete.
        if (deleteFile && job.savedUri.isNotEmpty()) {
            // runCatching swallows a failed delete, so the job stays removed either way.
            runCatching { context.contentResolver.delete(android.net.Uri.parse(job.savedUri), null, null) }
        }
    }

    /** A link the user gave for the job; its host is then exempt from cooling. */
    fun setReplacement(id: String, url: String?, referer: String?, ua: String?) {
        // A null url clears the option and lifts the cooling exemption.
        connection.setOption(id, "replacement", url?.let { mapOf("url" to it, "referer" to referer, "ua" to ua) })
        // Skipped when the job is not found.
        connection.findJob(id)?.coolingExempt = url != null
    }

    /**
     * Each of these setters stores one named option on the job through connection.setOption.
     */
    fun setAutoRefind(id: String, enabled: Boolean) = connection.setOption(id, "autoRefind", enabled)

    fun setChecksum(id: String, hex: String?) = connection.setOption(id, "checksum", hex)

    fun setTaskSpeedCap(id: String, bps: Long) = connection.setOption(id, "speedCap", bps)

    fun setBatchCap(id: String, limit: Int) = connection.setOption(id, "batchCap", limit)

    fun moveToLane(id: String, target: String?) = connection.setOption(id, "lane", target)

    // ── hosts, cookies, permits, tokens ────────────────────────────────

    val hosts: List<String> get() = connection.catalog.allowed()
    val freeHostsOnly: Boolean get() = connection.catalog.freeOnly
    val hostFilterEnabled: Boolean get() = connection.catalog.enabled
    val hostAllow: HostCatalog get() = connection.catalog

    suspend fun ensureHosts() = connection.catalog.load()

    fun setHostEnabled(enabled: Boolean) = connection.catalog.setEnabled(enabled)
    /**
     * Marks carry a reason: approving stores an empty one, and a null reject reason becomes empty.
     */
    fun approveHost(host: String?) = connection.catalog.mark(host, "allowed", "")
    fun rejectHost(host: String?, reason: String?) = connection.catalog.mark(host, "rejected", reason.orEmpty())
    fun unmarkHost(host: String?) = connection.catalog.unmark(host)

    /** A link the Dart side's browser saw; its host is counted in the catalog. */
    fun track(spec: TaskSpec, url: String, mime: String?): JobLink? {
        // A url without a host returns null before the catalog is touched.
        val host = UrlHost.forUrl(url) ?: return null
        // Every host is counted as seen, even when no link is returned below.
        connection.catalog.seen(host.name)
        val link = JobLink(host.name, null, url, null)
        return if (JobLink.PLAYLIST_URL_PATTERN.matches(url)) link else null
    }

    fun setCookie(host: String, value: String?) = cookies.set(host, value)

    fun addPermit(permit: FolderPermit): Boolean = permits.add(permit)
    fun revokePermit(key: String) = permits.revoke(key)
    fun permitFor(key: String): FolderPermit? = permits.get(key)
    fun permitUsage(permit: FolderPermit): Map<String, Any?> = permits.usage(permit)

    /** A remote folder's access token and its base URL, as stored for key. */
    fun token(key: String): Pair<String, String>? = preferences.getString("token.$key", null)?.let {
        // Stored as JSON under token.<key>; a missing field comes back as an empty string through
        // optString.
        val json = JSONObject(it)
        json.optString("token") to json.optString("base")
    }

    fun clearToken(key: String) = preferences.edit().remove("token.$key").apply()

    // ── background host ────────────────────────────────────────────────

    /** Internal engine events by code (1004: a transfer-job run waits for the store to open). */
    @JvmField val events = MutableSharedFlow<Int>(extraBufferCapacity = 16)

    /** Who started the current run ("app", or "uidt" for the transfer job). */
    @JvmField @Volatile var startSource = "app"

    @JvmField val prefs = EnginePrefs(preferences)
    @JvmField val hostState = HostRuns()
    @JvmField val appState = AppState(context)

    /** The app's version code, as jobs.json records it to tell an update from a crash. */
    @JvmField val versionCode: Long = runCatching {
        // Any failure leaves 0L, and resolveReason then reads any stored non-zero version as an
        // update.
        context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
    }.getOrDefault(0L)

    /** The scheduler's first pass: the waiting jobs get their turns. */
    @JvmField val scheduler: Job = scope.launch(start = CoroutineStart.LAZY) { connection.schedule() }

    /**
     * The engine's monitor: each tick MonitorLoop kind 2 measures the running jobs (speed,
     * percent, ETA, stalls), lets the scheduler start what may start and sends the Dart side their
     * progress; a changed network also resumes the jobs it paused (kind 7). It ticks fast while
     * anything is watched; idle, it waits for a run to start (or looks at the network now and then).
     */
    @JvmField val monitor: Job = scope.launch(start = CoroutineStart.LAZY) {
        // The first tick compares against this value, so only a later change counts.
        var last = network.snapshot()
        while (true) {
            val busy = try {
                // The pass runs under connection.lock; only a result of exactly true counts as
                // busy.
                synchronized(connection.lock) { MonitorLoop(2, connection, null).invokeSuspend(Unit) } == true
            } catch (e: Exception) {
                // A failing pass is reported and counted as idle, so the monitor keeps looping.
                connection.reportFailure("monitor", e)
                false
            }
            val now = network.snapshot()
            if (now != last) {
                last = now
                // A lost network resumes nothing: the jobs it paused wait for it to come back.
                if (connection.networkAvailable) synchronized(connection.lock) { MonitorLoop(7, connection, null).invokeSuspend(Unit) }
                // Every change is announced, including a lost network.
                connection.notifyChanged()
            }
            // Busy ticks wait engine.progressIntervalMs. Idle ones wait up to 5 s for a
            // monitorWake signal, so a changed network is still noticed within about 5 s.
            if (busy) delay(engine.progressIntervalMs) else withTimeoutOrNull(MONITOR_IDLE_MS) { connection.monitorWake.receive() }
        }
    }

    @JvmField val launcher = HostLauncher(this)

    /** The registrations, host requests and network policy of the engine outside the screen. */
    @JvmField val background = BackgroundHost(this)

    /** A job is transferring now. */
    val isRunning: Boolean get() = connection.downloads.any { it.state == "running" }

    /** Every unfinished job was paused by the user, so nothing resumes by itself. */
    val isPaused: Boolean
        get() {
            // E.g. a list of only finished jobs gives false, and so does one job paused by the
            // network.
            val open = connection.downloads.filter { !it.isTerminal() }
            return open.isNotEmpty() && open.all { it.state == "paused" && it.pausedBy == "user" }
        }

    /** The startup again, jobs reloaded, when it did not open the store. */
    suspend fun restart() {
        // Only step 7 runs again, with connection.loaded cleared; unlike in initialize, its
        // failure is not caught here.
        connection.loaded = false
        ServiceStarter(this, 7)()
    }

    /** Readies what the steps use: the jobs folder and the trace kept on disk. */
    suspend fun prepare() {
        // mkdirs returns false without throwing when the folder already exists.
        fileStore.root.mkdirs()
        // The trace kept on disk, and its upload loop.
        PreloadLambda(traceLog, 1).invoke(scope)
        // The retry count, as the settings store keeps it.
        suspendCoroutineUninterceptedOrReturn<Any?> { CoroutineBlock(settingsHolder, this, it).invokeSuspend(Result.success(Unit)) }
        // Each start tells the backend's log what the device is (DeviceInfo "dev" and "net").
        logQueue.add("start", deviceInfo.collectCategory("dev") as Map<String, Any?> + deviceInfo.collectCategory("net") as Map<String, Any?>)
    }

    /**
     * A transfer-job run starts: it is the host of a new generation, is linked to the store
     * (TurnRequester kind 1) and asks for its turn (kind 0); a network change asks again (kind 2).
     */
    suspend fun onJobStarted(sync: Sync) {
        // The run joins hostState first, so hosted is already true when the turn is asked for.
        hostState.runs.add(sync)
        // Each run started moves hostGeneration on, e.g. from 3 to 4. Traces and onJobCancelled
        // use the value that is current when they are called.
        connection.hostGeneration++
        connection.hostStopPending = false
        traceHost(sync, "start")
        TurnRequester(sync, this, 1)()
        TurnRequester(sync, this, 0)()
    }

    suspend fun onJobCompleted(sync: Sync) = traceHost(sync, "done")

    /** The system stopped the run: the jobs it hosted lose their host for the stop's reason. */
    suspend fun onJobCancelled(sync: Sync) {
        traceHost(sync, "stop")
        // Any other stop reason, or none recorded, becomes "stop".
        val reason = when (sync.state.stop?.stopReason) {
            JobParameters.STOP_REASON_CONSTRAINT_CONNECTIVITY -> "network"
            JobParameters.STOP_REASON_TIMEOUT -> "timeout"
            else -> "stop"
        }
        connection.onHostStopped(reason, connection.hostGeneration)
    }

    suspend fun onJobFailed(sync: Sync) = traceHost(sync, "fail")

    /** The run ended: it no longer hosts anything. */
    suspend fun detachJob(sync: Sync) {
        // Removing the run is what lets stopIfIdle see hosted as false.
        hostState.runs.remove(sync)
        sync.state.clear()
    }

    /** With nothing waiting or running and no run hosting, the wake lock goes. */
    suspend fun stopIfIdle() {
        // Returns while anything is pending or any run still hosts the engine; only after that are
        // the trace flushed and the lock let go.
        if (connection.hasPendingWork() || hostState.hosted) return
        // What the trace holds goes out before the engine rests.
        scope.launch { PreloadLambda(traceLog, 0).invoke(this) }
        // Released only if still held; the field is cleared in every case.
        connection.wakeLock?.takeIf { it.isHeld }?.release()
        connection.wakeLock = null
    }

    /**
     * Each host event is traced as kind "host" with the run's job id, startSource and the
     * generation at the time of the call.
     */
    private fun traceHost(sync: Sync, part: String) = connection.recordTrace(
        null, null, "host", mapOf("part" to part, "job" to sync.params.jobId, "src" to startSource, "gen" to connection.hostGeneration), 0L,
    )

    // ── links and telemetry ────────────────────────────────────────────

    /** Small numeric settings (ad timeout, retry count). */
    @JvmField val settingsStore = SettingsStore(context)

    /** The settings loaded from settingsStore for the engine (its retry count: CoroutineBlock cases 14 and 7). */
    @JvmField val settingsHolder = SettingsHolder()

    /** The backend, at the server the config names. */
    @JvmField val client = LinkApiClient(settings, auth, ClearanceStore(context), Supplier {
        // The supplier reads config on each call, so a configure with a new server applies from
        // the next request.
        config.server.let { AppConfig(it.base, it.client, it.installId) }
    })

    /** The engine's trace, uploaded to the backend in batches (runUploadLoop, not started yet). */
    @JvmField val traceLog = TraceLog(File(context.filesDir, "usu/trace.log"), EventUploader { client.sendTrace(it) }, scope)

    /**
     * Runs in declaration order, after auth is set and before deviceInfo is.
     */
    init {
        // A token the backend rejected: the Dart side hears of it ("unauthorized").
        auth.authLog.listener = TraceCallback(this, 0)
    }

    /** The device's facts the log items carry: the app version, where files are saved, the jobs folder. */
    @JvmField val deviceInfo = DeviceInfo(
        context,
        Supplier { runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull().orEmpty() },
        Supplier { config.save.kind },
        Supplier { fileStore.root },
    )

    /** Log items for the backend (/api/v1/log), kept on disk until it takes them; each one queued is sent soon. */
    internal val logQueue: EventQueue = EventQueue(File(context.filesDir, "usu/log_queue.json"), { client.sendLog(it) }) {
        // Each queued item triggers a flush on the IO dispatcher, off the engine thread.
        scope.launch(kotlinx.coroutines.Dispatchers.IO) { logQueue.flush() }
    }

    /** While jobs run, the backend gets a ping with their count once a minute. */
    @JvmField val pinger = RequestThrottler(scope, Supplier { connection.downloads.count { it.state == "running" } }, object : IntSender {
        override suspend fun send(count: Int) = client.sendPing(if (appState.isForeground()) "fg" else "bg", count)
    })

    /** Fields every pause and revive event of the exit recovery carries: the app version and the API level. */
    @JvmField val traceFields: Map<String, Any?> = mapOf("ver" to versionCode, "sdk" to android.os.Build.VERSION.SDK_INT)

    /** How the last process ended, as the system recorded it (null before API 30). */
    @JvmField val exitReasonInfo: ExitReasonInfo? = runCatching { EngineHelper.readLastExit(context) }.getOrNull()

    /** The last exit as the job load classified it. */
    @JvmField @Volatile var lastExitReason = ""

    /** When a page failure was last logged (elapsed realtime); Long.MIN_VALUE before the first. */
    @JvmField val lastPageFailLogAt = AtomicLong(Long.MIN_VALUE)

    /**
     * How the process that wrote jobs.json ended: "reboot" (another boot), "update" (another app
     * version), "user" (the user stopped the app) or "crash" (anything else).
     */
    fun resolveReason(info: JobSnapshot): String {
        // A negative boot count on either side skips the reboot check.
        val boot = EngineHelper.getBootCount(context)
        // Checks run in order, so a reboot wins: a stored boot count of 12 and a current one of 13
        // give "reboot" even after an update.
        return when {
            info.bootCount >= 0 && boot >= 0 && info.bootCount != boot -> "reboot"
            info.versionCode != versionCode -> "update"
            // With no exit info the reason is null, which is not in USER_EXITS, so the result is
            // "crash".
            exitReasonInfo?.reason in USER_EXITS -> "user"
            else -> "crash"
        }
    }

    /** Keeps and traces the exit the job load found, with how many jobs it loaded. */
    fun applyUpdates(reason: String, jobs: List<*>) {
        // Kept in lastExitReason for later reads; the trace also carries the job count, and its
        // code is null when no exit info was read.
        lastExitReason = reason
        connection.recordTrace(null, null, "exit", mapOf("why" to reason, "jobs" to jobs.size, "code" to exitReasonInfo?.code), 0L)
    }

    /**
     * Another link for the job: the Dart side finds it while it is attached (the refind request);
     * without it (the app in the background) the backend's refind does, skipping the hosts tried.
     */
    suspend fun refind(job: DownloadTask, skip: Set<*>, exclude: List<*>): RefindResult {
        // plugin is read once, so the check and the call see the same handler.
        val handler = plugin
        if (handler != null && handler.attached) return handler.refind(job, skip.toSet(), exclude.toList())
        // Without an attached plugin or a server base, the refind fails with no_handler.
        if (config.server.base.isEmpty()) throw RefindError("no_handler")
        // skip and exclude merge into one set, so skip {a} with exclude [a, b] sends [a, b].
        return client.refindLinks(
            job.pageUrl, job.grant, job.displayName, job.title, (skip + exclude).map { it.toString() },
            0L, true, job.taskId, job.attempt, job.bytesDone,
        )
    }

    companion object {
        /** The notifications name the video in the shade and on the lock screen as the config says. */
        private fun stateOf(config: LocaleConfig) =
            AppSettings.State(config, AppSettings.Privacy(config.notify.codeInShade, config.notify.codeOnLock))

        /**
         * 200 MiB, which is 209,715,200 bytes.
         */
        private const val SPACE_RESERVE = 200L * 1024 * 1024
        private const val NETWORK_POLL_MS = 1000L
        /** Fetches one host serves at once, okhttp's own default per host. */
        private const val HOST_SLOTS = 5
        /** The idle tick still notices a changed network. */
        private const val MONITOR_IDLE_MS = 5_000L
        private val STARTUP_STEPS = intArrayOf(8, 7, 1, 2, 6)
        /** ApplicationExitInfo reasons of a stop the user asked for (REASON_USER_REQUESTED, REASON_USER_STOPPED). */
        private val USER_EXITS = setOf(10, 11)
        private const val IDLE_POLL_MS = 1000L

        /**
         * showNetworkNotice reads this; while it is null, the notice gets an empty language.
         */
        @JvmField @Volatile var instance: AppContainer? = null

        /** The process was started by the transfer job rather than by the app. */
        @JvmField @Volatile var launchedByJob = false

        private val helper = EngineHelper()

        /**
         * get, from and attach are the same call through the one EngineHelper held here.
         */
        @JvmStatic
        fun get(context: Context): AppContainer = helper.getContainer(context)

        @JvmStatic
        fun from(context: Context): AppContainer = get(context)

        @JvmStatic
        fun attach(context: Context): AppContainer = get(context)

        /** The engine's caches: page and playlist copies the transfers keep. */
        @JvmStatic
        fun purgeCache(context: Context) {
            // deleteRecursively reports a partial delete by returning false, which is ignored
            // here.
            File(context.cacheDir, "usu").deleteRecursively()
        }
    }
}

/** The connectivity the "list" command reports: "lost", "metered" or "ok". */
class NetworkFacts(private val context: Context) {
    /** When a snapshot last saw the network differ from the one before (ms); 0 before any change. */
    @JvmField @Volatile var changedAt = 0L
    @Volatile private var last: String? = null

    /**
     * The first snapshot only records last, so changedAt stays 0 until a later one differs, e.g.
     * ok followed by metered.
     */
    fun snapshot(): String {
        val now = read()
        if (last != null && last != now) changedAt = System.currentTimeMillis()
        last = now
        return now
    }

    /** The monitor's view: online, and a bucket per kind (0 lost, 1 metered, 2 unmetered). */
    fun status(): NetStatus = when (snapshot()) {
        "lost" -> NetStatus(false, 0)
        "metered" -> NetStatus(true, 1)
        else -> NetStatus(true, 2)
    }

    /**
     * Asks ConnectivityManager on every call; nothing is cached here.
     */
    private fun read(): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
        // No active network, or no capabilities for it, counts as lost, as does a network without
        // internet capability.
        val caps = manager.getNetworkCapabilities(manager.activeNetwork) ?: return "lost"
        if (!caps.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)) return "lost"
        // Otherwise NOT_METERED decides between ok and metered.
        return if (caps.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_NOT_METERED)) "ok" else "metered"
    }
}

/** The engine's switches in its prefs file. */
class EnginePrefs(private val preferences: SharedPreferences) {
    /** Jobs cut off by a stopped run resume when the app or the next run starts. */
    val resumeOnStart: Boolean get() = preferences.getBoolean("resumeOnStart", true)
}

/** The transfer-job runs that host the engine now. */
class HostRuns {
    /**
     * Copy-on-write, so iterating while runs are added or removed on other threads sees a snapshot
     * without throwing.
     */
    @JvmField val runs: MutableSet<Sync> = CopyOnWriteArraySet()
    /**
     * True while at least one run is registered; onJobStarted adds runs and detachJob removes
     * them.
     */
    val hosted: Boolean get() = runs.isNotEmpty()
}

/** Whether the app is in the foreground, as the system ranks its process. */
class AppState(private val context: Context) {
    fun isForeground(): Boolean {
        val info = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(info)
        // Lower importance values mean more visible, so foreground or above counts.
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }
}

/** Launches the transfer job (UidtService) when loaded jobs wait and the prefs let them resume. */
class HostLauncher(private val app: AppContainer) {
    fun launch() {
        // Both must hold: nothing pending, or resumeOnStart off, leaves the job unscheduled.
        if (app.connection.hasPendingWork() && app.prefs.resumeOnStart) {
            JobScheduling.schedule(app.context, null, false, 0L)
        }
    }
}

/** The "using mobile data" notice, in the config's language. */
fun showNetworkNotice(context: Context, waiting: Boolean, onMobile: Boolean) {
    // With no instance, the empty language is passed on.
    val lang = AppContainer.instance?.config?.lang.orEmpty()
    val text = StringResources.format(lang, if (onMobile) "on_mobile" else "wait_wifi")
    // Posted to the main looper, so any thread may call this.
    Handler(Looper.getMainLooper()).post { Toast.makeText(context, text, Toast.LENGTH_SHORT).show() }
}
