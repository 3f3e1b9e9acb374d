package unnamed

import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.garvonex.usu.engine.core.CommandError
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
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
    @JvmField val scope = CoroutineScope(SupervisorJob() + dispatcher)
    @JvmField val preferences: SharedPreferences = context.getSharedPreferences("usu_engine", Context.MODE_PRIVATE)
    /** The config the Dart side last sent with "configure". */
    @JvmField @Volatile var config: LocaleConfig =
        preferences.getString("config", null)?.let { EngineHelper.parseConfig(JSONObject(it), false) } ?: LocaleConfig.DEFAULT
    @JvmField val startupSignal = CompletableDeferred<Unit>()
    @JvmField val connection = Connection(this, FileStore(File(context.filesDir, "usu/jobs")), JobStore(File(context.filesDir, "usu")))
    @JvmField val trackedItems: ConcurrentHashMap.KeySetView<TrackedItem, Boolean> = ConcurrentHashMap.newKeySet()
    @JvmField val cookies = CookieJar(preferences)
    @JvmField val permits = FolderPermits(preferences)
    @JvmField val adbSettings = AdbSettings(preferences)
    @JvmField val auth = AuthStore()
    @JvmField val network = NetworkFacts(context)
    @JvmField val settings = AppSettings(stateOf(config), OkHttpClient())
    @JvmField val notifier = DownloadNotifier(context, settings)
    @JvmField val pages = PageRegistry()
    @JvmField val mobileNoticeLock = Any()
    @JvmField @Volatile var mobileNoticeShown = false

    /** The plugin the Dart side listens through; null while no engine is attached. */
    @JvmField @Volatile var plugin: UsuEnginePlugin? = null

    /** Loads the jobs once, then opens the engine to commands (awaitReady). */
    fun initialize() {
        scope.launch {
            try {
                connection.load()
            } finally {
                startupSignal.complete(Unit)
            }
        }
    }

    suspend fun awaitReady() = startupSignal.await()

    /** Returns once no job waits for a turn or runs. */
    suspend fun awaitIdle() {
        while (connection.hasPendingWork()) delay(IDLE_POLL_MS)
    }

    /**
     * A new listener starts clean: requests that plugins no longer attached still wait on end as
     * "detached".
     */
    fun adoptPending(listener: UsuEnginePlugin) {
        val stale = synchronized(EngineHandle.lock) {
            EngineHandle.pending.values.filter { it.owner !== listener && (it.owner as? UsuEnginePlugin)?.attached != true }
        }
        stale.forEach { it.reply?.complete(HandlerFailure(null, "detached")) }
    }

    /** The probe waiting on token, taken out so it completes once. */
    fun pendingPage(token: String): Pair<CompletableDeferred<PageProbeResult>, Long>? = pages.waiters.remove(token)

    /** The store asks its scheduler to look at the queue again. */
    fun kickScheduler() = connection.schedule()

    // ── settings ────────────────────────────────────────────────────────

    fun configure(args: Map<*, *>) {
        val parsed = EngineHelper.parseConfig(JSONObject(args), false)
        EngineHelper.saveConfig(context, parsed)
        config = parsed
        settings.store.state = stateOf(parsed)
        connection.notifyChanged()
    }

    /** The folder a finished file of this folder key goes to; the last choice is kept for lastOptions. */
    fun setOutputDir(key: String, folder: String?, sub: String?): Boolean {
        preferences.edit()
            .putString("dir.$key", JSONObject().put("folder", folder.orEmpty()).put("sub", sub.orEmpty()).toString())
            .putString("last.name", key).putString("last.folder", folder.orEmpty()).putString("last.sub", sub.orEmpty())
            .apply()
        return true
    }

    fun lastOptions(what: String): String? = preferences.getString("last.$what", null)

    /** "any" uses every network; "wifi" waits for an unmetered one. */
    fun saveNetworkMode(mode: String) {
        if (mode != "any" && mode != "wifi") throw CommandError("bad_args")
        preferences.edit().putString("network", mode).apply()
        connection.notifyChanged()
    }

    fun networkMode(): String = preferences.getString("network", null) ?: if (config.wifiOnly) "wifi" else "any"

    /** Bytes per second for all downloads together; 0 is no cap. */
    fun saveSpeedCap(bps: Long) {
        preferences.edit().putLong("speedCap", if (bps < 0L) 0L else bps).apply()
    }

    fun speedCap(): Long = preferences.getLong("speedCap", 0L)

    val concurrency: Int get() = connection.concurrency

    /** Free bytes where downloads are kept, and whether that is below the reserve the engine keeps. */
    fun checkSpace(force: Boolean): Pair<Long, Boolean> {
        val free = context.filesDir.usableSpace
        return free to (free < SPACE_RESERVE)
    }

    /** Hosts the engine waits on after they refused or throttled it: none are tracked before transfers run. */
    fun coolingList(): List<Any?> = connection.cooling.entries
        .filter { it.value > System.currentTimeMillis() }.map { mapOf("host" to it.key, "until" to it.value) }

    // ── per job ─────────────────────────────────────────────────────────

    suspend fun start(id: String) { connection.resume(id, "", null, "start") }

    suspend fun stop(id: String) { connection.pause(id, "") }

    suspend fun retryCycle(id: String) { connection.retry(id, "", null, "cycle") }

    suspend fun cancel(id: String) {
        connection.transact { connection.cancelLocked(id, "user") }
        notifier.cancel(DownloadMath.notificationId(id))
    }

    /** Drops the job from the list; deleteFile also deletes the file it saved. */
    fun removeJob(id: String, remote: Any? = null, deleteFile: Boolean) {
        val job = connection.removeTask(id) ?: return
        if (deleteFile && job.savedUri.isNotEmpty()) {
            runCatching { context.contentResolver.delete(android.net.Uri.parse(job.savedUri), null, null) }
        }
    }

    /** A link the user gave for the job; its host is then exempt from cooling. */
    fun setReplacement(id: String, url: String?, referer: String?, ua: String?) {
        connection.setOption(id, "replacement", url?.let { mapOf("url" to it, "referer" to referer, "ua" to ua) })
        connection.findJob(id)?.coolingExempt = url != null
    }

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
    fun approveHost(host: String?) = connection.catalog.mark(host, "allowed", "")
    fun rejectHost(host: String?, reason: String?) = connection.catalog.mark(host, "rejected", reason.orEmpty())
    fun unmarkHost(host: String?) = connection.catalog.unmark(host)

    /** A link the Dart side's browser saw; its host is counted in the catalog. */
    fun track(spec: TaskSpec, url: String, mime: String?): JobLink? {
        val host = UrlHost.forUrl(url) ?: return null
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
        val json = JSONObject(it)
        json.optString("token") to json.optString("base")
    }

    fun clearToken(key: String) = preferences.edit().remove("token.$key").apply()

    companion object {
        /** The notifications name the video in the shade and on the lock screen as the config says. */
        private fun stateOf(config: LocaleConfig) =
            AppSettings.State(config, AppSettings.Privacy(config.notify.codeInShade, config.notify.codeOnLock))

        private const val SPACE_RESERVE = 200L * 1024 * 1024
        private const val IDLE_POLL_MS = 1000L

        @JvmField @Volatile var instance: AppContainer? = null

        /** The process was started by the transfer job rather than by the app. */
        @JvmField @Volatile var launchedByJob = false

        private val helper = EngineHelper()

        @JvmStatic
        fun get(context: Context): AppContainer = helper.getContainer(context)

        @JvmStatic
        fun from(context: Context): AppContainer = get(context)

        @JvmStatic
        fun attach(context: Context): AppContainer = get(context)

        /** The engine's caches: page and playlist copies the transfers keep. */
        @JvmStatic
        fun purgeCache(context: Context) {
            File(context.cacheDir, "usu").deleteRecursively()
        }
    }
}

/** The connectivity the "list" command reports: "lost", "metered" or "ok". */
class NetworkFacts(private val context: Context) {
    fun snapshot(): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
        val caps = manager.getNetworkCapabilities(manager.activeNetwork) ?: return "lost"
        if (!caps.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)) return "lost"
        return if (caps.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_NOT_METERED)) "ok" else "metered"
    }
}

/** The "using mobile data" notice, in the config's language. */
fun showNetworkNotice(context: Context, waiting: Boolean, onMobile: Boolean) {
    val lang = AppContainer.instance?.config?.lang.orEmpty()
    val text = StringResources.format(lang, if (onMobile) "on_mobile" else "wait_wifi")
    Handler(Looper.getMainLooper()).post { Toast.makeText(context, text, Toast.LENGTH_SHORT).show() }
}
