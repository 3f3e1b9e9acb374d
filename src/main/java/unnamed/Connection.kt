/*
 * Keeps the download jobs in an insertion-ordered map guarded by lock and runs each command
 * through transact. Commands trace their changes, write jobs.json and the options prefs, and push
 * a snapshot to the syncers and the plugin. schedule numbers the waiting jobs into turns and
 * starts as many as the free slots allow. Each run is a lazy coroutine on the IO dispatcher that
 * fetches, packs and publishes, then hands its result back under the lock. A run compares its
 * downloader with the one in active to learn whether it was replaced. Construction registers the
 * store in REGISTRY by jobs folder.
 */
package unnamed

import android.content.Context
import android.os.PowerManager
import android.os.Process
import android.util.Log
import com.garvonex.usu.engine.core.CommandError
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import org.json.JSONObject

/**
 * The job store: every download job by id, the commands that change them (their bodies are
 * DownloadCommand, DownloadStateTask, CommandTask and BackgroundTask), their persistence in
 * jobs.json and the snapshot events the Dart side gets on every change. Java reads its fields as
 * they are; commands run on the engine's one thread, and transact holds lock for Java callers on
 * other threads.
 */
class Connection(
    @JvmField val app: AppContainer,
    /** The engine's parts and fixed values, as ProcessStateHandler kind 0 builds them. */
    @JvmField val engine: PlayerConfig,
    @JvmField val jobStore: JobStore,
) {
    /**
     * Each job's segment folder is made (taskDir) and deleted (deleteTask) through this store, and
     * the free-space checks read its root.
     */
    @JvmField val fileStore: FileStore = engine.scheduler
    /**
     * Guards tasks, active, watches, deferred and waitingEntries. synchronized is reentrant, so
     * methods that lock again inside transact do not block themselves.
     */
    @JvmField val lock = Any()
    /**
     * Keyed by taskId. Insertion order is the order the jobs were added, and snapshots and
     * saveState keep that order.
     */
    @JvmField val tasks = LinkedHashMap<String, DownloadTask>()
    /**
     * Read through invoke() and cast to Long everywhere, so it must return a Long. Run, phase,
     * link and grant times come from it, while startedAt and finishedAt use the wall clock.
     */
    @JvmField var clock = engine.indexedLambda
    @JvmField val context = app.context
    @JvmField val catalog = HostCatalog(app.preferences)

    /** Each job's own options (replacement link, checksum, caps, lane), kept in the prefs file. */
    @JvmField val options = ConcurrentHashMap<String, JSONObject>()

    /** The transfers running now, by job id: each run's downloader and its coroutine. */
    @JvmField val active = HashMap<String, ActiveDownload>()

    /** Told when a run ends: the backend's grant report, the end of its heartbeats. */
    @JvmField val callbacks = TaskCallbacks(this)

    /** Host answers (TaskContinuation kind 0): ignored once stopped; when the first came; per attempt, its last answer and count. */
    @JvmField @Volatile var stopped = false
    @JvmField var startTime = 0L
    @JvmField val waits = HashMap<String, QueryParam<*, *>>()

    /** The running jobs the monitor measures (speed, progress, stalls), by id. */
    @JvmField val watches = ConcurrentHashMap<String, WatchEntry>()

    /** Wakes an idle monitor when a run starts. */
    @JvmField val monitorWake = Channel<Unit>(Channel.CONFLATED)

    /** When each job's ad was asked for or shown, for the ad events' dur_ms. */
    @JvmField val adShownAt = HashMap<String, Long>()

    /** Deferred events of jobs that were busy when they arrived (a pause during pack or save). */
    @JvmField val deferred = LinkedHashMap<String, Pair<String, Map<*, *>>>()

    /** Status-report budgets per attempt and event, and the last stamp of each running job. */
    @JvmField val counts = HashMap<String, Int>()
    @JvmField val stamps = HashMap<String, PersistHold>()

    /** Whether the adblock setting is on, read through the ADB settings. */
    @JvmField val adblockEnabled = object : Invocable { override fun execute(): Any = app.adbSettings.enabled("adblock") }

    /**
     * schedule starts nothing until send("start") sets ready. needsRestart reports a store whose
     * loaded flag is set while ready is not.
     */
    @JvmField @Volatile var loaded = false
    @JvmField @Volatile var ready = false
    @JvmField @Volatile var phase = 0
    /**
     * setView stores "none" in place of an empty view, and settings reports this value.
     */
    @JvmField @Volatile var currentView = "none"

    /** A waiting-for-Wi-Fi job may use mobile data until the network changes again. */
    @JvmField @Volatile var mobileOnce = false

    /**
     * Read from the prefs on every call, so a value stored by setConcurrency applies to the next
     * schedule; it is 3 when nothing was stored.
     */
    val concurrency: Int get() = app.preferences.getInt("concurrency", 3)

    /**
     * Runs before the properties declared below it are set, so it may use only those declared
     * above it (options, app), and it must not call recordTrace, schedule or notifyChanged.
     */
    init {
        // Publishes this store while construction is still under way, and replaces any earlier
        // store registered for the same folder.
        REGISTRY[jobStore.directory.path] = this
        app.preferences.getString("options", null)?.let { text ->
            val json = JSONObject(text)
            // Each key is a job id. A malformed string, or a value that is not an object, throws
            // out of the constructor.
            json.keys().forEach { options[it] = json.getJSONObject(it) }
        }
    }

    // ── lookup ──────────────────────────────────────────────────────────

    fun requireTask(id: String): DownloadTask = findJob(id) ?: throw CommandError("gone")

    /** A job by id, or by the page key a command may give instead. */
    fun findJob(id: String): DownloadTask? = synchronized(lock) {
        // Exact ids win over page keys, and the isNotEmpty check keeps an empty id from matching
        // jobs whose key is empty.
        tasks[id] ?: tasks.values.firstOrNull { it.taskKey == id && id.isNotEmpty() }
    }

    /** Runs block under the store's lock through the store's transact body (BackgroundTaskLambda kind 2), which then notifies. */
    @Suppress("UNCHECKED_CAST")
    fun <T> transact(block: () -> T): T = synchronized(lock) {
        // block's result travels back through the Invocable and BackgroundTaskLambda's invoke and
        // is cast to T unchecked. A body that returns another type therefore fails only where the
        // caller uses the result.
        val body = object : Invocable { override fun invoke(): Any? = block() }
        BackgroundTaskLambda(body, this, null, 2).invoke(null, null) as T
    }

    // ── commands ────────────────────────────────────────────────────────

    /**
     * A job for a page: an unfinished job of the same page is handed back as it is; a new one
     * starts "finding", for the Dart side to find its stream link.
     */
    fun add(pageUrl: String, title: String, name: String, via: String, owner: String, attempt: String, click: Map<*, *>?): DownloadTask {
        // Rejected before the lock is taken, so an empty page adds nothing and logs nothing.
        if (pageUrl.isEmpty()) throw CommandError("bad_args")
        val key = pageKey(pageUrl)
        val job = transact {
            // Only a job that is not isTerminal is reused, and it comes back unchanged: title,
            // name and attempt are not applied to it. "from" is put after click's entries, so via
            // replaces any "from" the click map held.
            tasks.values.firstOrNull { it.taskKey == key && !it.isTerminal() } ?: newTask(key, pageUrl, title, name, via, owner, attempt).also {
                tasks[it.taskId] = it
                logEventMap(it, "add", LinkedHashMap<Any?, Any?>(click ?: emptyMap<Any?, Any?>()).apply { put("from", via) }, 0L)
                // Saved inside the transaction, with the new job already in tasks.
                saveState()
            }
        }
        return job
    }

    /**
     * The new job starts in "finding" with the given attempt and the wall-clock now in two of its
     * time fields. Every other field starts empty, zero or false.
     */
    private fun newTask(key: String, pageUrl: String, title: String, name: String, via: String, owner: String, attempt: String): DownloadTask {
        val now = System.currentTimeMillis()
        return DownloadTask(
            newId(), key, pageUrl, title, name, via, owner, "finding", "", "", "", "", "", "", true, false, "",
            null, emptyList<Any?>(), "", 0L, null, 0, 0, 0L, 0.0, "", 0, "", "", "", 0L, now, 0L, 0L, false, now,
            false, 0L, 0L, "", 0L, 0L, 0, attempt, "", false, 0L, "", 0, 0L, 0L, 0, 0, 0L, false, 0L, false, 0L, 0L,
            0L, 0, "", 0L, "", 0L, false, 0, "", "", LinkedHashMap<Any?, Any?>(), 0, 0, 0,
        )
    }

    fun pause(id: String, via: String): DownloadTask =
        transact { DownloadCommand(this, id, via, 1).execute() as DownloadTask }

    /**
     * Called with the lock already held, as shutdown does; it returns DownloadCommand's count.
     */
    fun pauseAllLocked(by: String): Int = DownloadCommand(this, "", by, 0).execute() as Int

    /**
     * Like pauseAllLocked, it expects the caller to hold the lock.
     */
    fun cancelLocked(id: String, via: String): DownloadTask = DownloadCommand(this, id, via, 3).execute() as DownloadTask

    /**
     * The new ad state travels in DownloadCommand's via slot, and the job is saved before the lock
     * is released.
     */
    fun setAdState(id: String, state: String): DownloadTask =
        transact { (DownloadCommand(this, id, state, 2).execute() as DownloadTask).also { saveState() } }

    fun resume(key: String, attempt: String, click: Map<*, *>?, origin: String): DownloadTask =
        transact { DownloadStateTask(this, key, attempt, click ?: emptyMap<Any?, Any?>(), origin).call() as DownloadTask }

    /**
     * Uses the same body class as resume, but attempt comes last, so DownloadStateTask's other
     * constructor is chosen.
     */
    fun retry(key: String, attempt: String, click: Map<*, *>?, origin: String): DownloadTask =
        transact { DownloadStateTask(this, key, click ?: emptyMap<Any?, Any?>(), origin, attempt).call() as DownloadTask }

    fun resumeBy(by: String): Int = transact { CommandTask(this, by, 0).execute() as Int }

    /**
     * The result is saved inside the same transaction, so the jobs on disk match the count
     * returned.
     */
    fun unhold(only: String?): Int = transact { (CommandTask(this, only, 1).execute() as Int).also { saveState() } }

    /**
     * Saves, then schedules, so a job freed by its ad grant may start at once.
     */
    fun grantAd(id: String): DownloadTask = transact { (CommandTask(this, id, 2).execute() as DownloadTask).also { saveState(); schedule() } }

    fun markFirst(id: String): DownloadTask = transact { CommandTask(this, id, 3).execute() as DownloadTask }

    /** Marks done jobs as reported to the backend; returns how many changed. */
    fun ack(ids: List<String>): Int = transact { BackgroundTask(ids, 4, this).call() as Int }

    /** At least one download at a time; the count is kept for the next start. */
    fun setConcurrency(n: Int): Int {
        // Clamped first: 0 becomes 1 and 20 becomes 8. The clamped value is the one stored and
        // returned.
        val value = n.coerceIn(1, 8)
        app.preferences.edit().putInt("concurrency", value).apply()
        // Scheduling at once lets a raised limit start waiting jobs without waiting for the
        // monitor.
        transact { schedule() }
        return value
    }

    /** The link the Dart side found: the job leaves "finding" and waits for its turn. */
    fun found(
        id: String, link: JobLink, candidates: List<JobLink>, grant: String, lists: Map<String, String>?,
        title: String?, name: String?, pageKeys: Map<*, *>, kick: () -> Unit,
    ): DownloadTask {
        val task = transact {
            val task = requireTask(id)
            // A running or terminal job is refused with bad_state, and nothing in it changes.
            if (task.isTerminal() || task.state == "running") throw CommandError("bad_state")
            val now = clock.invoke() as Long
            task.link = link
            // An empty candidate list becomes the found link alone, so candidates always holds at
            // least one link.
            task.candidates = candidates.ifEmpty { listOf(link) }
            // An empty grant leaves the earlier grant and its time in place.
            if (grant.isNotEmpty()) {
                task.grant = grant
                task.grantAt = now
            }
            if (!title.isNullOrEmpty()) task.title = title
            if (!name.isNullOrEmpty()) task.displayName = name
            // The page keys are merged from a copy, so later changes to the caller's map do not
            // reach the job.
            task.mergePageKeys(LinkedHashMap(pageKeys))
            // When lists are given, they replace the job's lists option, which setOption saves and
            // pushes at once; a null leaves the old lists.
            lists?.let { setOption(task.taskId, "lists", it) }
            // The earlier hold and error are cleared, so a job held for an ad or a login leaves
            // its hold once a link arrives.
            task.holdReason = ""
            task.errorCode = ""
            task.error = ""
            task.linkAt = now
            logEvent(task, "found", QueryParam("host", link.host), QueryParam("n", task.candidates.size))
            // A paused job keeps its pause and only gains the link. A job in any other state is
            // queued through enqueue, which also schedules.
            if (task.state != "paused") enqueue(task, emptyMap<Any?, Any?>())
            saveState()
            task
        }
        // Runs after the lock is released, so a slow kick does not hold up other commands.
        kick()
        return task
    }

    /**
     * The Dart side could not find a link: an ad or a login holds the job in "finding", a pace
     * wait keeps it there until the time given, anything else fails it.
     */
    fun findFailed(
        id: String, code: String, error: String, day: String, ad: AdTicket?, grant: String,
        paceWhy: String, paceWaitS: Int, paceOther: Boolean,
    ): DownloadTask = transact {
        val task = requireTask(id)
        val now = clock.invoke() as Long
        task.errorCode = code
        task.error = error
        if (grant.isNotEmpty()) task.grant = grant
        // The cases are tried in order: an ad outranks a login code, and a login outranks a pace
        // wait. The job fails only when none of them applies; the holds and the pace wait leave
        // state as it was.
        when {
            code == "ad" || ad != null -> {
                task.holdReason = "ad"
                task.ad = ad
                task.heldDay = day
                task.adSince = now
                // Feeds the dur_ms of the job's later ad events.
                adShownAt[task.taskId] = now
            }
            code == "login" || code == "login_required" -> {
                task.holdReason = "login"
                task.heldDay = day
            }
            paceWaitS > 0 -> {
                task.paceWhy = paceWhy
                // Seconds become milliseconds in Long arithmetic: a paceWaitS of 90 puts paceUntil
                // 90 000 ms after now.
                task.paceUntil = now + paceWaitS * 1000L
                task.paceOther = paceOther
                task.paceTries++
            }
            else -> {
                task.state = "failed"
                task.phase = ""
                task.retryable = code !in JobJsonUtil.retryableCodes
                task.finishedAt = System.currentTimeMillis()
            }
        }
        // An empty day is logged as null rather than as an empty string.
        logEvent(task, "find_fail", QueryParam("code", code), QueryParam("day", day.ifEmpty { null }))
        saveState()
        task
    }

    fun setView(view: String) {
        currentView = view.ifEmpty { "none" }
    }

    /**
     * Drops one job (id), or every finished one (finished); returns how many went. A running
     * job's transfer is stopped and its folder deleted.
     */
    fun remove(id: String?, finished: Boolean, via: String): Int {
        // With an id, finished is ignored and only that job goes; an id that matches no job
        // removes nothing.
        val gone = transact {
            val ids = when {
                id != null -> listOfNotNull(findJob(id)?.taskId)
                else -> emptyList()
            }
            // removeLocked gives null for a job that is no longer there, so only jobs that
            // actually went are counted.
            ids.mapNotNull { removeLocked(it, via) }
        }
        // The finished ones go through the store's cleanup body (BackgroundTaskLambda kind 1).
        val cleaned = if (id == null && finished) BackgroundTaskLambda(this, via, null, 1).invoke(null, null) as Int else 0
        // Saved once for the whole removal, and only when something went.
        if (gone.isNotEmpty() || cleaned > 0) saveState()
        return gone.size + cleaned
    }

    /**
     * The store is saved only when the job was there to remove; a missing id returns null.
     */
    fun removeTask(id: String): DownloadTask? = transact { removeLocked(id, "clear") }?.also { saveState() }

    private fun removeLocked(id: String, via: String): DownloadTask? {
        // A missing id returns null before anything else happens. Callers hold the lock and save
        // afterwards.
        val task = tasks.remove(id) ?: return null
        stopActiveWork(task)
        FileIo.finish(fileStore.deleteTask(id))
        // The job's options are dropped here but reach the prefs only with the next saveState.
        options.remove(id)
        logEvent(task, "remove", QueryParam("via", via.ifEmpty { null }))
        return task
    }

    /** Drops canceled jobs and done ones the Dart side has acknowledged; returns how many went. */
    fun cleanup(via: String): Int = synchronized(lock) {
        // filter builds a separate list first, so removing entries from tasks while walking that
        // list does not break the iteration. Canceled jobs go at once; done jobs go only once they
        // are synced.
        tasks.values.filter { it.state == "canceled" || (it.isDone() && it.synced) }.mapNotNull { removeLocked(it.taskId, via) }.size
    }

    /** The user let waiting-for-Wi-Fi jobs use mobile data this once. */
    fun onMobileNetwork() = transact {
        mobileOnce = true
        // Only Wi-Fi waits switch to a turn; jobs waiting for any other reason keep that reason.
        tasks.values.filter { it.state == "waiting" && it.waitFor == "wifi" }.forEach { it.waitFor = "turn" }
        schedule()
    }

    /**
     * Stored under "folder." followed by key; a later call replaces the earlier perms.
     */
    fun registerFolder(key: String, perms: Int) = app.preferences.edit().putInt("folder.$key", perms).apply()

    fun liveHostCatalog(): List<HostEntry> = catalog.live()
    fun hostCatalog(): List<Map<String, Any?>> = catalog.history()
    fun clearCatalog() = catalog.clear()

    fun setOption(id: String, name: String, value: Any?) {
        // Kept under the job's id, also when the command named it by its page.
        val json = options.getOrPut(requireTask(id).taskId) { JSONObject() }
        // A null value removes the option. Any other value is stored through JSONObject.wrap, so
        // maps and lists become JSON.
        if (value == null) json.remove(name) else json.put(name, JSONObject.wrap(value))
        // Every change is written and pushed to the Dart side at once.
        saveState()
        notifyChanged()
    }

    // ── what the command bodies call ────────────────────────────────────

    /** Packing and saving are not interrupted: a pause waits for them. */
    fun isBusy(task: DownloadTask): Boolean =
        task.state == "running" && (task.finishing || task.phase == "pack" || task.phase == "save")

    fun stopActiveWork(task: DownloadTask) {
        // active.remove's result leaves the synchronized block, so the run is canceled after the
        // block; a job with no run does nothing. Inside transact the lock is still held, since it
        // is reentrant.
        synchronized(lock) { watches.remove(task.taskId); active.remove(task.taskId) }?.cancel()
    }

    /** Back in the queue: "waiting" for a turn when it has a link, "finding" when it has none. */
    fun enqueue(task: DownloadTask, params: Map<*, *>) {
        // A job with no link goes back to finding with no wait reason. With a link, runAt set to
        // now makes the job eligible for the schedule call at the end.
        task.state = if (task.link == null) "finding" else "waiting"
        task.waitFor = if (task.link == null) "" else "turn"
        // A pause reason does not survive a requeue.
        task.pausedBy = ""
        task.phase = ""
        task.runAt = clock.invoke() as Long
        logEventMap(task, "queue", params, 0L)
        schedule()
    }

    /** A failed or canceled job starts over as a new attempt. */
    fun restart(task: DownloadTask, detail: String, params: Map<*, *>, origin: String) {
        // An empty detail keeps the old attempt id.
        if (detail.isNotEmpty()) task.attempt = detail
        // Zeroed stamps let startDownload record a new startedAt for the new attempt.
        task.startedAt = 0L
        task.finishedAt = 0L
        task.crashRetry = false
        task.refind = false
        // The restart event is logged before enqueue's queue event, so the trace reads restart,
        // then queue.
        logEventMap(task, "restart", LinkedHashMap<Any?, Any?>(params).apply { put("from", origin) }, 0L)
        enqueue(task, params)
    }

    fun markResumed(task: DownloadTask, by: String) = logEvent(task, "resume", QueryParam("by", by))

    /** Auto-resume from CommandTask: the job queues again, as the store would for a resume. */
    fun resume(task: DownloadTask, by: String, vararg params: QueryParam<*, *>) {
        // The queue event carries params, and a separate resume event then names by.
        enqueue(task, MapBuilder.of(*params))
        markResumed(task, by)
    }

    /** The syncers of the engine's runs, told of every change. */
    @JvmField val syncers = java.util.concurrent.CopyOnWriteArraySet<NetworkSyncer>()

    /**
     * syncers is copy-on-write: notifyChanged walks it without the lock, and an attach or detach
     * during a walk does not disturb that walk.
     */
    fun attach(syncer: NetworkSyncer) { syncers.add(syncer) }

    fun detach(syncer: NetworkSyncer) { syncers.remove(syncer) }

    suspend fun awaitReady() = app.awaitReady()

    /** The jobs as a list, in the order they were added. */
    val downloads: List<DownloadTask> get() = synchronized(lock) { tasks.values.toList() }

    /** A network to download on: any network, or (in "wifi" mode) an unmetered one. */
    val networkAvailable: Boolean
        get() = when (app.network.snapshot()) {
            "lost" -> false
            "metered" -> app.networkMode() != "wifi" || mobileOnce
            else -> true
        }

    /** A job waits for its turn or runs. */
    fun hasPendingWork(): Boolean = synchronized(lock) {
        tasks.values.any { it.state == "waiting" || it.state == "running" }
    }

    /** Runs a command body in the store and hands back its count. */
    fun execute(command: Invocable): Int = transact { command.execute() as Int }

    /**
     * The engine's worker runs again (retry n) after the system stopped it for reason: jobs that
     * stop paused for that reason queue again.
     */
    fun applyRetries(reason: String, n: Int) = transact {
        // The list is built before any resume, because each resume runs enqueue and schedule,
        // which change job states while the loop runs. prepareResume runs first on each job.
        tasks.values.filter { it.state == "paused" && it.pausedBy == reason }.forEach {
            TaskRules.prepareResume(it)
            resume(it, "retry", QueryParam("n", n))
        }
        // Saved once, after every matching job has been queued.
        saveState()
    }

    /**
     * Does not lock by itself; schedule and canRunTurn call it with the lock held. Example:
     * concurrency 3 with one job running leaves 2 slots.
     */
    fun freeSlots(): Int = concurrency - tasks.values.count { it.state == "running" }

    /** A user's pause waits for the user; other pauses may end by themselves. */
    fun canAutoResume(task: DownloadTask, by: String): Boolean = task.pausedBy != "user" && !task.isTerminal()

    /**
     * A job without a link, or whose link's isValid is false, is passed over by schedule.
     */
    fun isReady(task: DownloadTask): Boolean = task.link?.isValid() == true

    /**
     * by is put after params, so it replaces any "by" among them.
     */
    fun reportPaused(task: DownloadTask, by: String, params: Array<QueryParam<*, *>>) =
        logEventMap(task, "pause", LinkedHashMap<Any?, Any?>(MapBuilder.of(*params)).apply { put("by", by) }, 0L)

    fun queueEvent(task: DownloadTask, name: String, params: Map<*, *>, delay: Long) {
        // One deferred event per job: a newer event replaces one that is still waiting.
        synchronized(lock) { deferred[task.taskId] = name to params }
        logEventMap(task, "deferred", mapOf("event" to name), delay)
    }

    /**
     * stage and prev are put after details, so they replace keys of the same name there; ticket is
     * added only when there is an ad.
     */
    fun recordInterruption(task: DownloadTask, stage: String, prevState: String, ad: AdTicket?, kind: String, details: Map<*, *>) =
        logEventMap(task, kind, LinkedHashMap<Any?, Any?>(details).apply {
            put("stage", stage)
            put("prev", prevState)
            if (ad != null) put("ticket", ad.ticket)
        }, 0L)

    /**
     * saveState writes every job, so id does not narrow what is written.
     */
    fun persistTask(id: String) = saveState()

    fun refreshQueue() = schedule()

    fun reschedule() = schedule()

    /**
     * Orders the waiting jobs into turns and starts those whose turn came, as many as the free
     * slots allow, once the store is open and a network may be used; a run whose job no longer
     * runs (paused, canceled) is stopped.
     */
    fun schedule() {
        val stopped = synchronized(lock) {
            // Turns are 1-based places in TaskComparator kind 4's order: three waiting jobs get
            // turns 1, 2 and 3. The numbers are given before any job starts, so jobs left waiting
            // keep them until the next schedule.
            val waiting = tasks.values.filter { it.state == "waiting" }.sortedWith(TaskComparator(4))
            waiting.forEachIndexed { index, task -> task.turn = index + 1 }
            // Without ready or a usable network, turns are still numbered but nothing starts.
            // networkAvailable is false on a lost network, and on a metered one in "wifi" mode
            // until mobileOnce is set.
            if (ready && networkAvailable) {
                val now = clock.invoke() as Long
                // A job left waiting for the pack step (stored by an earlier run) runs again: its
                // fetch finds the segments stored and it goes on to pack them.
                waiting.filter { (it.waitFor == "turn" || it.waitFor == "pack") && it.runAt <= now && isReady(it) }.take(freeSlots()).forEach { startDownload(it) }
            }
            // A run whose job is no longer running, or whose job was removed, is collected here
            // and canceled after this block.
            active.keys.filter { tasks[it]?.state != "running" }
        }
        // Each run leaves active and watches before it is canceled, so a run that still reaches
        // packAndSave finds itself replaced and stops.
        stopped.forEach { id -> synchronized(lock) { watches.remove(id); active.remove(id) }?.cancel() }
    }

    /** The job runs: a new downloader takes it through link, list and fetch on the IO threads. */
    private fun startDownload(task: DownloadTask) {
        // Called by schedule with the lock held.
        val downloader = SegmentDownloader(task, this)
        val now = clock.invoke() as Long
        // The job is marked running before the pinger's count below, so that count includes it.
        task.state = "running"
        task.phase = "link"
        task.waitFor = ""
        task.turn = 0
        task.phaseAt = now
        task.activeAt = now
        // Only the first start of an attempt sets startedAt; restart zeroes it for the next
        // attempt.
        if (task.startedAt == 0L) task.startedAt = System.currentTimeMillis()
        app.background.requestHost()
        val target = DownloadTarget(fileStore.taskDir(task.taskId), fileNameOf(task))
        // Started lazily so that active and watches hold this run before its body runs. download
        // and packAndSave compare their downloader with active's, and an eager start could find no
        // entry yet and behave as if replaced.
        val job = scope.launch(Dispatchers.IO, CoroutineStart.LAZY) { download(task, downloader, target) }
        active[task.taskId] = ActiveDownload(downloader, job)
        watches[task.taskId] = WatchEntry(downloader)
        // A heartbeat is registered only for jobs that carry an attempt id.
        if (task.attempt.isNotEmpty()) reporter.register(task.attempt, "fetch")
        logEvent(task, "start", QueryParam("host", task.link?.host))
        logTaskEvent(this, "download_start", task, 0L, null, 0)
        app.pinger.schedule(tasks.values.count { it.state == "running" })
        job.start()
        // The channel is conflated and trySend never suspends, so several starts before the
        // monitor wakes leave a single wake-up.
        monitorWake.trySend(Unit)
    }

    /**
     * One run of a job (DownloadContinuation is its frame): link, list and fetch, then pack and
     * save. Its result, a DownloadResult or the failure, goes to TaskContinuation kind 1, which
     * drops it when the store has since replaced or stopped the run, else finishes the job.
     */
    suspend fun download(task: DownloadTask, downloader: SegmentDownloader, target: DownloadTarget) {
        // A false answer ends the run here and hands over no result, since askResume has already
        // dealt with the run's slot. Without a server base the ask is skipped and the run goes
        // straight on.
        if (task.askResume && app.config.server.base.isNotEmpty() && !askResume(task, downloader)) return
        val result: Any = try {
            val entries = downloader.run(target)
            packAndSave(task, downloader, target, entries)
        } catch (e: CancellationException) {
            // Rethrown so that a stopped run hands no result to TaskContinuation.
            throw e
        } catch (e: Throwable) {
            // Any other error becomes a failure value, which goes through the same hand-over as a
            // success.
            ErrorLogger.createFailure(e)
        }
        transact {
            // Only the current run's watch is removed, so a run replaced meanwhile leaves its
            // successor's watch in place.
            if (active[task.taskId]?.downloader === downloader) watches.remove(task.taskId)
            // The continuation runs synchronously inside the lock, and the job is saved after it.
            TaskContinuation(this, task, downloader, result, null, 1).invokeSuspend(Unit)
            saveState()
        }
    }

    /**
     * A job the last process left running asks the backend whether it may go on (resumeLinks)
     * before it runs again; ResumeAskAction acts on the answer: go on (with the grant), look for a
     * link again, or wait for the network. Without a go the run ends here.
     */
    private suspend fun askResume(task: DownloadTask, downloader: SegmentDownloader): Boolean {
        val started = clock.invoke() as Long
        // The job is parked in waitingEntries, with the ask's start time, while the backend is
        // asked.
        synchronized(lock) { waitingEntries[task.taskId] = WaitingEntry(downloader, started) }
        val bundle = QueryParamBundle(task.pageUrl, task.displayName, task.title, task.bytesDone, task.resumeFrom, task.attempt, task.taskId, 0L)
        // The backend is asked outside the lock, with RESUME_ASK_MS (20 000) passed, so commands
        // keep running meanwhile.
        val answer = StateRef().apply { value = app.client.resumeLinks(bundle, RESUME_ASK_MS) }
        // ResumeAskAction gets these holders starting at one try and at the bytes already done.
        val tries = AttemptCounter().apply { count = 1 }
        val moved = TransferStats().apply { bytes = task.bytesDone }
        val granted = transact {
            // Anything other than exactly true from the action counts as no go.
            val go = ResumeAskAction(this, task, downloader, answer, started, tries, moved, null).invokeSuspend(Unit) == true
            waitingEntries.remove(task.taskId)
            // On no go, the run's entries are cleared only when it is still the active run, which
            // frees its slot.
            if (!go && active[task.taskId]?.downloader === downloader) {
                active.remove(task.taskId)
                watches.remove(task.taskId)
            }
            go
        }
        // schedule takes the lock itself, so a slot freed by a refused ask can go to another job.
        if (!granted) schedule()
        return granted
    }

    /**
     * The pack step writes the stored segments as one MP4 into a new pending file of the save
     * target (MediaStore, where the config's save says); the save step publishes it. A failure
     * before the publish deletes the file (publish deletes it itself when it fails).
     */
    private suspend fun packAndSave(task: DownloadTask, downloader: SegmentDownloader, target: DownloadTarget, entries: List<SegmentEntry>): DownloadResult {
        // The check and the move to pack happen in one lock hold, so a run replaced meanwhile
        // never moves the job. The CancellationException thrown for it is rethrown by download,
        // which then hands over no result.
        if (!synchronized(lock) { (active[task.taskId]?.downloader === downloader).also { if (it) fetched(task, entries.size) } }) {
            throw CancellationException("replaced")
        }
        // Pushed before packing begins, so the Dart side already shows the pack phase.
        notifyChanged()
        val output = mediaFileStore.openForWrite(target.name)
        val packed = try {
            // Taken here because the cancel check below is a plain lambda that cannot call the
            // suspend currentCoroutineContext. Once the run is canceled, the check returns true.
            val context = currentCoroutineContext()
            // entries are copied into a new ArrayList, and packDone is written by the progress
            // callback without the lock.
            SteeringManifestParser.writeMuxedOutput(ArrayList(entries), output.stream, ProgressCallback { task.packDone = it }, { !context.isActive })
        } catch (e: Throwable) {
            // Any throwable from packing, cancellation included, deletes the pending file and is
            // then rethrown.
            output.abort()
            throw e
        }
        synchronized(lock) {
            // The phase moves to save under the lock, so a snapshot never sees a half-written
            // change.
            task.phase = "save"
            task.phaseAt = clock.invoke() as Long
        }
        // durationUs / 1000 gives milliseconds: 90 000 000 us is logged as ms 90 000.
        logEvent(task, "packed", QueryParam("bytes", packed.bytes), QueryParam("ms", packed.durationUs / 1000),
            QueryParam("video", packed.videoSamples), QueryParam("audio", packed.audioSamples),
            QueryParam("w", packed.width), QueryParam("h", packed.height))
        notifyChanged()
        // A failing publish throws out to download's catch, which turns it into a failure value.
        return output.publish()
    }

    /** Every segment is stored: the job goes on to the pack step, which makes its file. */
    private fun fetched(task: DownloadTask, segments: Int) {
        // Runs inside packAndSave's lock hold, only for the run that is still active.
        task.phase = "pack"
        task.phaseAt = clock.invoke() as Long
        // segDone is set to the count handed over; partial, speed and eta are cleared because
        // nothing is downloading any more.
        task.segDone = segments
        task.partial = 0L
        task.packDone = 0
        task.speed = null
        task.eta = null
        // The monitor's cap while the file is not made yet.
        task.percent = 99.9
        logEvent(task, "fetched", QueryParam("n", segments), QueryParam("bytes", task.bytesDone))
    }

    /** The saved file's name: the job's name, else its title, else its page's last part, made safe as a file name. */
    fun fileNameOf(task: DownloadTask): String {
        val page = task.pageUrl.substringBefore('#').substringBefore('?').trimEnd('/').substringAfterLast('/')
        // A blank displayName falls back to title, and a blank title falls back to the page part.
        val base = task.displayName.ifBlank { task.title }.ifBlank { page }
        // Each run of unsafe characters becomes one "_", so "a/b: c" becomes "a_b_ c". Leading
        // dots go, the name is cut to 120 chars, and a blank result uses the task id.
        val safe = base.replace(UNSAFE_NAME, "_").trim().trimStart('.').take(120).ifBlank { task.taskId }
        // The check ignores case, so "Clip.MP4" is kept as it is. The suffix comes after the
        // 120-char cut, so a name may reach 124 chars.
        return if (safe.endsWith(".mp4", ignoreCase = true)) safe else "$safe.mp4"
    }

    /** A job is done: the segment folders of done jobs go (as the job load prunes them). */
    fun onTaskDone() {
        // Walks every done job, not only the one that just finished, so folders left by earlier
        // done jobs go too.
        tasks.values.filter { it.isDone() }.forEach { FileIo.finish(fileStore.deleteTask(it.taskId)) }
    }

    /** A run failed: the job fails with the code its error names (Errors.codeOf); returns the outcome. */
    fun handleFailure(task: DownloadTask, error: Throwable): String? {
        // A null message is stored as an empty error.
        task.error = error.message.orEmpty()
        val code = Errors.codeOf(error)
        // failTask stops the run and logs "fail" with the error's class name before download_fail
        // is logged and the report is sent.
        failTask(task, code, "class" to error.javaClass.simpleName)
        logTaskEvent(this, "download_fail", task, 0L, mapOf("code" to code), 0)
        sendReport(task)
        // The outcome returned is always "failed".
        return "failed"
    }

    /**
     * A failure the backend wants to hear of (BackgroundTask kind 5 builds it for codes a retry
     * won't mend) goes to its report endpoint; a report that did not arrive is traced (TraceCallback kind 3).
     */
    private fun sendReport(task: DownloadTask) {
        // A result from BackgroundTask kind 5 that is not a JSONObject means no report is sent.
        val report = BackgroundTask(task, 5, this).call() as? JSONObject ?: return
        // Sent from an IO coroutine, so the network call never holds the lock.
        scope.launch(Dispatchers.IO) {
            val status = app.client.sendReport(report)
            // Status 0 is traced as lost and 300 or above as failed; a status from 1 to 299 is not
            // traced.
            if (status == 0 || status >= 300) {
                // A single try is reported, since this code makes one send.
                TraceCallback(app, 3).invoke(task.attempt, if (status == 0) "lost" else "failed", mapOf("tries" to 1, "status" to status))
            }
        }
    }

    /**
     * A download event for the backend (/api/v1/event): the job as JobJsonUtil reports it, sent
     * with retries off the store's thread by CoroutineBlock case 6, which traces a late or lost one.
     */
    fun sendEvent(task: DownloadTask, event: String, extras: Map<*, *>?) {
        // The job becomes JSON now, on the calling thread, so the event shows the job as it was
        // when the event was raised, not when the IO coroutine runs.
        val payload = JobJsonUtil.toJobJson(task, System.currentTimeMillis())
        if (extras != null) JobJsonUtil.putFilteredExtras(payload, extras)
        scope.launch(Dispatchers.IO) {
            // CoroutineBlock receives the coroutine's continuation directly. When its body returns
            // COROUTINE_SUSPENDED the coroutine waits for it to resume; otherwise the value
            // returned is the result.
            suspendCoroutineUninterceptedOrReturn<Any?> { CoroutineBlock(app, event, payload, it).invokeSuspend(Result.success(Unit)) }
        }
    }

    /** The playlists the Dart side sent with the job's link ("found" lists), by URL. */
    fun listsOf(id: String): Map<String, String> {
        // Looked up by job id only, not by page key; a missing option gives an empty map.
        val json = options[id]?.optJSONObject("lists") ?: return emptyMap()
        // A value that is not a string comes back as its text through optString.
        return json.keys().asSequence().associateWith { json.optString(it) }
    }

    /** A job's own speed cap (setLimit), bytes per second; 0 when it has none. */
    fun speedCapOf(id: String): Long = options[id]?.optLong("speedCap", 0L) ?: 0L

    /**
     * What a fetch under label sends besides the config's identity: the cookies set for hosts and,
     * for a job, its referer (the one its replacement gives, else its page) and user agent.
     */
    fun hostStateOf(label: String): HostState {
        // label is used as a job id; a label that names no job gets no page referer.
        val task = synchronized(lock) { tasks[label] }
        val replacement = options[label]?.optJSONObject("replacement")
        val referer = replacement?.opt("referer") as? String
        // An empty replacement referer falls back to the page URL, and a ua that is not a string
        // is dropped as null.
        return HostState(referer?.ifEmpty { null } ?: task?.pageUrl, replacement?.opt("ua") as? String, app.cookies)
    }

    // ── the monitor (MonitorLoop) ───────────────────────────────────────

    /** Heartbeats of the jobs' attempts to the backend's trace. */
    @JvmField val reporter = TaskReporter(this)

    /** The network as the monitor sees it (online, and a bucket per kind). */
    @JvmField val netMonitor = app.network

    /** A watched job whose progress stands still this long gets a StallAction. */
    @JvmField val stallMs = engine.stallTimeoutMs

    /** The host (a transfer-job run) granted the engine a turn: its count, and when one was asked for. */
    @JvmField @Volatile var awake = false
    /**
     * Written from other threads; volatile makes each new value visible to readers without the
     * lock.
     */
    @JvmField @Volatile var hostCount = 0
    @JvmField @Volatile var hostRequestedAt = 0L

    /** Attempts seated by a host grant (their heartbeat says so). */
    @JvmField val seated = HashMap<String, Any?>()

    /** Jobs changed since jobs.json was last written. */
    @JvmField @Volatile var dirty = false
    /**
     * The wall-clock time of the last write by persist or flush; persist waits PERSIST_MS from it.
     */
    @Volatile private var persistedAt = 0L

    /** Whether the monitor looks for runnable work each tick: once the store is open. */
    @JvmField val scanEnabled: () -> Any? = { ready }

    /** Free space can't be measured: the jobs folder is not writable. */
    @JvmField val blocked: () -> Any? = { !fileStore.root.canWrite() }

    /** A volume's free bytes; the jobs keep their files in the app's own folder. */
    @JvmField val freeSpace: (Any?) -> Any? = { fileStore.root.usableSpace }

    /** Non-null while a transfer-job run hosts the engine. */
    @JvmField val gate: () -> Any? = { app.hostState.runs.firstOrNull() }

    fun nowMs(): Long = clock.invoke() as Long

    /** Marks a moment ("tick") without a trace line. */
    fun mark(name: String) {
        // Writes the same map as the companion's mark, which also traces.
        marks[name] = System.currentTimeMillis()
    }

    fun post(action: Runnable) {
        // Returns at once; action runs in a new coroutine of scope, under that scope's context.
        scope.launch { action.run() }
    }

    /** "wifi" (unmetered), "turn" (metered, and mobile data may be used), else "wait". */
    fun networkType(): String = when (app.network.snapshot()) {
        "ok" -> "wifi"
        "metered" -> if (networkAvailable) "turn" else "wait"
        else -> "wait"
    }

    /** A waiting job could take its turn now. */
    fun canRunTurn(): Boolean = synchronized(lock) { freeSlots() > 0 && tasks.values.any { it.state == "waiting" && it.waitFor == "turn" } }

    /** A speed cap (the global one or the job's) holds the job's transfer. */
    fun isThrottled(task: DownloadTask): Boolean = app.speedCap() > 0L || speedCapOf(task.taskId) > 0L

    /**
     * The scan passes over jobs the scheduler cannot start: finding (the Dart side finds their
     * link) or held (an ad, a login).
     */
    fun isSkipped(task: DownloadTask): Boolean = task.state == "finding" || task.holdReason.isNotEmpty()

    /**
     * Jobs whose wait ended (the network came back, their time came) wait for a turn again;
     * returns them.
     */
    fun takeCandidates(): Collection<DownloadTask> = synchronized(lock) {
        val now = clock.invoke() as Long
        // A parked wait has ended when its reason is anything but turn, pack or none and runAt has
        // passed. Example: a job parked for "net" with runAt behind now goes back to "turn" while
        // a network is available.
        val ended = tasks.values.filter {
            it.state == "waiting" && it.waitFor !in setOf("turn", "pack", "") && it.runAt <= now && networkAvailable
        }
        // Only waitFor changes here; nothing starts until a later schedule.
        ended.forEach { it.waitFor = "turn" }
        ended
    }

    /** Starts what can start; returns how many runs started. */
    fun checkQueue(): Int {
        // A difference of active sizes. schedule may also cancel runs whose job stopped, so one
        // start and one stop give 0, and the result can be negative.
        val before = synchronized(lock) { active.size }
        schedule()
        return synchronized(lock) { active.size } - before
    }

    /** An auto-resume may enter: an adblock pause waits while adblock is on. */
    fun canEnter(task: DownloadTask, gate: String): Boolean =
        canAutoResume(task, gate) && !(task.pausedBy == "adblock" && adblockEnabled.execute() == true)

    /**
     * Each pair becomes a QueryParam, in order, for resume's queue event.
     */
    fun resumeTask(task: DownloadTask, by: String, params: Array<Pair<Any?, Any?>>) =
        resume(task, by, *params.map { QueryParam(it.first, it.second) }.toTypedArray())

    /**
     * toMap keeps the last value of a repeated key.
     */
    fun emit(task: DownloadTask, step: String, params: Array<Pair<Any?, Any?>>) =
        logEventMap(task, step, params.toMap(), 0L)

    /** Saves the jobs while transfers run, at most every few seconds. */
    fun persist() {
        val now = System.currentTimeMillis()
        // Example: after a write at t, calls until t + 4 999 ms write nothing. dirty is left as it
        // is.
        if (now - persistedAt < PERSIST_MS) return
        persistedAt = now
        saveState()
    }

    /** Ends a monitor tick: while transfers run the Dart side gets their progress (once a tick). */
    fun release() {
        // Any notifyChanged resets the gap, so a command's notify within the last 250 ms skips
        // this one; with no watches nothing is sent.
        if (watches.isNotEmpty() && System.nanoTime() - notifiedAt >= RELEASE_GAP_NS) notifyChanged()
    }

    // ── events ──────────────────────────────────────────────────────────

    fun logEvent(task: DownloadTask, name: String, vararg params: QueryParam<*, *>) =
        logEventMap(task, name, MapBuilder.of(*params), 0L)

    fun logEventMap(task: DownloadTask, name: String, fields: Map<*, *>, delay: Long) {
        // An empty attempt is traced as null, so the line is not forwarded to TraceLog. The line
        // is stamped with the current time.
        recordTrace(task.attempt.ifEmpty { null }, task.taskId, name, fields, 0L)
    }

    fun emit(task: DownloadTask, step: String, vararg params: QueryParam<*, *>) =
        logEventMap(task, step, MapBuilder.of(*params), 0L)

    /** target "list" asks the Dart side to redraw its list. */
    fun emit(task: DownloadTask, step: String, fields: Map<*, *>, target: String) {
        // An empty step sends only the redraw, with no trace line.
        if (step.isNotEmpty()) logEventMap(task, step, fields, 0L)
        if (target == "list") notifyChanged()
    }

    /**
     * Map plus lets extra's keys win, so an extra "code" replaces the code given.
     */
    fun emit(event: String, code: String?, extra: Map<*, *>?) =
        recordTrace(null, null, event, mapOf("code" to code) + (extra ?: emptyMap<Any?, Any?>()), 0L)

    /**
     * event goes first and fields follow in array order; a later field with the same name replaces
     * an earlier one.
     */
    fun emitStatus(task: DownloadTask, event: String, fields: Array<LogField>) =
        logEventMap(task, "status", LinkedHashMap<Any?, Any?>().apply {
            put("event", event)
            fields.forEach { put(it.name, it.value) }
        }, 0L)

    /** The trace lines the engine keeps (the newest 500), one JSON object each. */
    @JvmField val trace = ArrayDeque<String>()

    /** A host answer (TaskContinuation kind 0): its code and what is pending. */
    fun logHostEvent(event: String, code: String, pending: String) =
        recordTrace(null, null, event, mapOf("code" to code, "pend" to pending.ifEmpty { null }), 0L)

    fun recordTrace(attempt: String?, id: String?, step: String, fields: Map<*, *>, t: Long): Boolean {
        // An empty step is dropped and reported as false; any other step is recorded and gives
        // true.
        if (step.isEmpty()) return false
        // Keys are turned into strings for JSONObject, and a t of 0 or less means now.
        val line = JSONObject().put("attempt", attempt).put("id", id).put("step", step)
            .put("t", if (t > 0L) t else System.currentTimeMillis()).put("f", JSONObject(fields.mapKeys { it.key.toString() }))
            .toString()
        // trace is guarded by its own monitor, not by lock, so tracing from any thread never waits
        // on the store.
        synchronized(trace) {
            trace.addLast(line)
            // The oldest lines go first once the deque passes 500.
            while (trace.size > 500) trace.removeFirst()
        }
        // Every line also goes to logcat under the tag UsuTrace, whether or not it is forwarded.
        Log.d("UsuTrace", line)
        // An attempt's lines go to the engine's TraceLog, which uploads them (TraceCallback kind 1);
        // none while the container is still being built.
        if (!attempt.isNullOrEmpty() && (app.traceLog as TraceLog?) != null) {
            tracer.invoke(attempt, step, fields.entries.associate { it.key.toString() to it.value })
        }
        return true
    }

    /**
     * Built once; it exists only after construction reaches this line.
     */
    private val tracer = TraceCallback(app, 1)

    /**
     * A monotonic nanoTime, so release's 250 ms gap holds even if the wall clock changes.
     */
    @Volatile private var notifiedAt = 0L

    /** Sends the Dart side a snapshot of every job. */
    fun notifyChanged() {
        notifiedAt = System.nanoTime()
        // The job list is copied under the lock. The syncers, the plugin and the background
        // refresh are then called in that order, and no snapshot goes out while plugin is null.
        val jobs = synchronized(lock) { tasks.values.toList() }
        syncers.forEach { it.notifyChanged() }
        app.plugin?.emitSnapshot(jobs, concurrency, app.networkMode())
        app.background.refresh()
    }

    // ── persistence ─────────────────────────────────────────────────────

    fun saveState() {
        // Copied under the lock, then written outside this block; inside transact the lock is
        // still held.
        val jobs = synchronized(lock) { tasks.values.toList() }
        try {
            jobStore.write(jobs, EngineHelper.getBootCount(context), app.versionCode, Process.myPid(), System.currentTimeMillis())
            // Options go to the prefs as one JSON string keyed by job id, written asynchronously
            // by apply; the init block reads the same key back.
            app.preferences.edit().putString("options", JSONObject(options as Map<*, *>).toString()).apply()
        } catch (e: Exception) {
            Log.w("Connection", "jobs not saved", e)
        }
    }

    // ── background host ────────────────────────────────────────────────

    /** The engine's parts, from its PlayerConfig; a configure that changes the save target replaces mediaFileStore. */
    @JvmField val statsRegistry: StatsRegistry = engine.storage
    @JvmField val streamLinkResolver: StreamLinkResolver = engine.connectivity
    @JvmField val hostLimiter: HostLimiter = engine.backoff
    @JvmField var mediaFileStore: MediaFileStore = engine.jobTracker
    @JvmField val memoryBudget: MemoryBudget = engine.eventSink
    /**
     * Every coroutine the store launches (runs, reports, events, posts, host stops) is launched in
     * this scope.
     */
    @JvmField val scope: CoroutineScope = engine.triFunction
    @JvmField val dispatcher: CoroutineDispatcher = app.dispatcher

    /** The container's steps the engine calls back: fetch files, refind, candidates, probe, page fetch. */
    @JvmField val fileFetcher = engine.listener
    @JvmField val refinder = engine.firstValue
    @JvmField val candidateQuery = engine.secondValue
    @JvmField val pageRefinder = engine.secondListener
    @JvmField val pageProbe = engine.thirdValue
    @JvmField val pageFetch = engine.thirdListener

    /** Bumped when a transfer-job run starts; a host stop acts only for the current run. */
    @JvmField @Volatile var hostGeneration = 0
    /**
     * onHostStopped sets this flag before its body launches, and it compares its gen with
     * hostGeneration to ignore stops from an older run.
     */
    @JvmField @Volatile var hostStopPending = false

    /** Jobs whose transfer the foreground host keeps going while the run's network changes. */
    @JvmField val hostBound: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** The transfers the host runs, by job id; the transfer work fills it. */
    @JvmField val workers = ConcurrentHashMap<String, HostWorker>()

    @JvmField val power = PowerAccess(context)

    /** Held while the host transfers; released when the engine goes idle. */
    @JvmField @Volatile var wakeLock: PowerManager.WakeLock? = null

    /** The way (restart or continue) of each job's pending resume ask, and the jobs parked waiting for an answer. */
    @JvmField val restartWays = HashMap<String, String>()
    /**
     * askResume fills waitingEntries while a backend answer is pending and empties it once the
     * answer is handled, both under lock.
     */
    @JvmField val waitingEntries = HashMap<String, WaitingEntry>()

    /** How long a job waits before it asks to resume again after no answer. */
    @JvmField var waitBackoffMs = 30_000L

    /** The last app state ("away", "closed", "sleep") and when each mark ("swipe", "bg", "screen_off") was last set. */
    @JvmField @Volatile var appState = ""
    /**
     * Concurrent, so mark calls from any thread need no lock; both mark functions write it.
     */
    @JvmField val marks = ConcurrentHashMap<String, Long>()

    fun isHostBound(task: DownloadTask): Boolean = task.taskId in hostBound

    fun cancelWorker(id: String) {
        // The host worker's job is canceled first, then the store's own run of the job, found by
        // id or page key.
        workers.remove(id)?.job?.cancel()
        findJob(id)?.let { stopActiveWork(it) }
    }

    /** Fails the job with code; fields go to its "fail" event. */
    fun failTask(task: DownloadTask, code: String, vararg fields: Pair<String, Any?>) {
        task.state = "failed"
        task.phase = ""
        task.errorCode = code
        task.retryable = code !in JobJsonUtil.retryableCodes
        task.finishedAt = System.currentTimeMillis()
        // The run is stopped after the job already reads failed.
        stopActiveWork(task)
        // fields follow code, so a field named "code" replaces it.
        logEventMap(task, "fail", mapOf("code" to code) + fields, 0L)
    }

    /** Back in line (its state and waitFor already set by the caller), not before delayMs from now. */
    fun requeue(task: DownloadTask, reason: String, delayMs: Int, vararg fields: Pair<String, Any?>) {
        // delayMs is widened to Long before it is added. With 5 000, schedule skips the job for
        // five seconds, since it starts only jobs whose runAt has passed.
        task.runAt = (clock.invoke() as Long) + delayMs
        logEventMap(task, "requeue", mapOf("reason" to reason) + fields, 0L)
        schedule()
    }

    fun report(task: DownloadTask, step: String, fields: Map<String, Any?>, delay: Long) = logEventMap(task, step, fields, delay)

    /** The device facts the host's events carry. */
    fun deviceFields(): Map<String, Any?> {
        val pm = power.manager()
        // Without a power manager, idle and saver are null.
        return mapOf("net" to app.network.snapshot(), "idle" to pm?.isDeviceIdleMode, "saver" to pm?.isPowerSaveMode)
    }

    /** The transfer-job run of generation gen lost its host: the host-stop body (SuspendLambdaState kind 10) runs. */
    fun onHostStopped(reason: String, gen: Int) {
        // Generation 0 matches any run; otherwise a stale run's stop is ignored. Example: with
        // hostGeneration 3, a stop for generation 2 does nothing.
        if (gen != 0 && gen != hostGeneration) return
        // Set before the launch, so readers see the pending stop even before its body runs.
        hostStopPending = true
        scope.launch { SuspendLambdaState(gen, this@Connection, reason).invoke(null) }
    }

    /** The jobs a diagnostics report lists: the newest twenty. */
    val recentTasks: List<DownloadTask>
        get() = downloads.sortedByDescending { maxOf(it.addedAt, it.finishedAt) }.take(20)

    /** The engine settings a diagnostics report lists. */
    val settings: Map<String, Any?>
        get() = mapOf("concurrency" to concurrency, "network" to app.networkMode(), "speedCap" to app.speedCap(), "view" to currentView)

    /** A command to the engine: "start" opens it once the jobs are loaded. */
    fun send(command: String) {
        // Only "start" is known. ready is set before schedule, which starts nothing while it is
        // false, and any other command throws IllegalArgumentException.
        when (command) {
            "start" -> {
                ready = true
                schedule()
                notifyChanged()
            }
            else -> throw IllegalArgumentException("unknown engine command $command")
        }
    }

    /** "turn": the transfer-job run n asks for its turn; the waiting jobs are ordered again. */
    fun sendCommand(command: String, n: Int) {
        // Any command but "turn" throws IllegalArgumentException before n is traced.
        require(command == "turn") { "unknown engine command $command" }
        recordTrace(null, null, "turn", mapOf("n" to n), 0L)
        schedule()
    }

    /** Looks at the queue again; the transfer work also starts the jobs whose turn came. */
    fun refresh() = schedule()

    /** The job load ran but the engine never opened: the startup has to run again. */
    fun needsRestart(): Boolean = loaded && !ready

    /** Loaded jobs that wait get their turns; finding jobs wait for the Dart side, which sees them in the snapshot. */
    fun startPending() = schedule()

    /** Parks the job waiting for reason until delayMs from now. */
    fun park(task: DownloadTask, reason: String, delayMs: Int, params: Array<QueryParam<*, *>>) {
        // Nothing is scheduled here; once runAt passes, takeCandidates sets waitFor back to
        // "turn". Example: a delayMs of 60 000 parks the job for a minute.
        task.state = "waiting"
        task.waitFor = reason
        task.runAt = (clock.invoke() as Long) + delayMs
        // why is put after params, so it replaces any "why" among them.
        logEventMap(task, "park", LinkedHashMap<Any?, Any?>(MapBuilder.of(*params)).apply { put("why", reason) }, 0L)
    }

    /** Writes what is pending to disk: the jobs. */
    fun flush() {
        // dirty is cleared before the write, so a change marked during the write stays marked for
        // the next one.
        dirty = false
        persistedAt = System.currentTimeMillis()
        saveState()
    }

    fun reportFailure(where: String, error: Throwable) {
        Log.w("Connection", "failure in $where", error)
        // Only the class name goes into the trace; the message and the stack go to the log line
        // above.
        recordTrace(null, null, "error", mapOf("where" to where, "class" to error.javaClass.simpleName), 0L)
    }

    companion object {
        /** The live stores, by jobs folder. */
        @JvmField
        val REGISTRY: MutableMap<String, Connection> = ConcurrentHashMap()

        /**
         * The 26 capitals, 26 small letters and 10 digits that new ids are drawn from.
         */
        private val ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

        /** What a file name can't hold on Android's shared storage. */
        private val UNSAFE_NAME = Regex("[\\\\/:*?\"<>|\\p{Cntrl}]+")

        /**
         * 16 characters, each picked from ID_CHARS by Randoms.holder.nextInt with ID_CHARS' length
         * as the bound.
         */
        private fun newId(): String = (1..16).map { ID_CHARS[Randoms.holder.nextInt(ID_CHARS.length)] }.joinToString("")

        /** A page's key: its URL without the fragment, so the same page reuses its job. */
        @JvmStatic
        fun pageKey(pageUrl: String): String = pageUrl.substringBefore('#')

        /** "a=1&b=2" as a map; a bare word is the "via" of the command. */
        @JvmStatic
        fun parseParams(text: String): Map<String, String> {
            // Examples: "" gives an empty map, "user" gives via=user, and "a=1&b&c=x=y" gives a=1
            // and c=x=y.
            if (text.isEmpty()) return emptyMap()
            if ('=' !in text) return mapOf("via" to text)
            // Parts without '=' are dropped, each part splits at its first '=', and a repeated key
            // keeps its last value.
            return text.split('&').filter { '=' in it }.associate { it.substringBefore('=') to it.substringAfter('=') }
        }

        @JvmStatic
        fun isStarted(task: DownloadTask): Boolean = task.startedAt > 0L

        /** A job that may still run: neither done, canceled nor failed. */
        @JvmStatic
        fun isLive(task: DownloadTask): Boolean = !task.isTerminal() && task.state != "failed"

        /**
         * The minimum gap between persist's writes: 5 s.
         */
        private const val PERSIST_MS = 5_000L
        /** How long a resume ask waits for the backend. */
        private const val RESUME_ASK_MS = 20_000L
        /**
         * 250 ms between release's progress snapshots.
         */
        private const val RELEASE_GAP_NS = 250_000_000L

        /** A phase as the reports name it (list is "playlist", pack is "package"). */
        @JvmStatic
        fun stageLabel(phase: String): String = JobJsonUtil.actionNames[phase] as? String ?: phase

        /**
         * Keeps the first 24 chars of reason; shorter reasons are returned unchanged.
         */
        @JvmStatic
        fun waitLabel(reason: String): String = reason.take(24)

        @JvmStatic
        fun cancelDetails(task: DownloadTask, via: String): LinkedHashMap<Any?, Any?> = LinkedHashMap<Any?, Any?>().apply {
            put("state", task.state)
            put("n", task.segDone)
            put("of", task.segTotal)
            put("bytes", task.bytesDone)
            // via's parsed keys are added last, so they can replace state, n, of or bytes; a via
            // of "user" adds via=user.
            putAll(parseParams(via))
        }

        @JvmStatic
        fun logTaskEvent(c: Connection, event: String, task: DownloadTask, bytes: Long, extras: Map<*, *>?, mask: Int) {
            c.logEventMap(task, event, LinkedHashMap<Any?, Any?>(extras ?: emptyMap<Any?, Any?>()).apply {
                // bytes is added only when it is above 0, so a 0 leaves any bytes already in
                // extras.
                if (bytes > 0L) put("bytes", bytes)
            }, 0L)
            // Only events listed in LinkApiClient.downloadEvents also go to the backend.
            if (event in LinkApiClient.downloadEvents) c.sendEvent(task, event, extras)
        }

        /** Pauses every active job for reason (the OS stopped the transfer job, say). */
        @JvmStatic
        fun shutdown(c: Connection, reason: String): Int = c.transact { c.pauseAllLocked(reason) }.also { c.saveState() }

        // ── background host ────────────────────────────────────────────

        /** The app's state changed ("away", "closed", "sleep") for reason; kept and traced. */
        @JvmStatic
        fun record(c: Connection, state: String, reason: String, mask: Int) {
            c.appState = state
            // An empty reason is traced as null.
            c.recordTrace(null, null, "app", mapOf("state" to state, "why" to reason.ifEmpty { null }), 0L)
        }

        /** A one-word engine event ("low_mem"), traced. */
        @JvmStatic
        fun record(c: Connection, what: String) {
            // Traced with no fields, no attempt and no job id.
            c.recordTrace(null, null, what, emptyMap<Any?, Any?>(), 0L)
        }

        /** Notes when a mark ("swipe", "bg", "screen_off") was last set. */
        @JvmStatic
        fun mark(c: Connection, name: String) {
            // Writes the same map as the instance mark, which sets it without a trace line.
            c.marks[name] = System.currentTimeMillis()
            c.recordTrace(null, null, "mark", mapOf("name" to name), 0L)
        }
    }
}

/** The power manager, when the device has one. */
class PowerAccess(private val context: Context) {
    /**
     * getSystemService gives null when the service is absent, so callers must check the result.
     */
    fun manager(): PowerManager? = context.getSystemService(PowerManager::class.java)
}
