/*
 * Drives one job's download from playlist to stored segment files, and holds the state its helpers
 * share. run resolves the link and loads the media playlist, asking for a new link when the old
 * one answers as gone. It then fetches each distinct key and hands the segment list to
 * ChunkDownloadCoroutine, whose workers call store for each index; store fetches through the inner
 * Fetcher, decrypts, checks and writes one file. abort, the stall listener and the workers meet in
 * firstError, parentToken and fetchJob: the first error recorded wins, later fetches refuse, and
 * the fetch scope is cancelled. Job fields changed here are changed under conn.lock.
 */
package unnamed

import com.garvonex.usu.engine.hls.BadCipherText
import com.garvonex.usu.engine.net.FetchError
import com.garvonex.usu.engine.net.LinkError
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.delay

/**
 * One run of a job's download; the store makes one per start and tells a stale one by identity.
 * Phases: link (the playlist URL), list (the media playlist, through a master's variant), fetch
 * (the segments by parallel workers: fetched, decrypted, checked, and stored in the job's folder
 * from their first TS packet). The store's monitor reads counter; the watchdog ends a run whose
 * source sends nothing.
 */
class SegmentDownloader(@JvmField val task: DownloadTask, @JvmField val conn: Connection) {
    /**
     * This is the inner Settings below, not the package's HTTP/2 Settings. It is built with the
     * session, so stallTimeoutMs reads the engine's read timeout once, at construction.
     */
    @JvmField val config = Settings()
    @JvmField val state = State()

    /** Bytes read (total), finished segments (count, bytes) and the segments in flight. */
    @JvmField val counter = ByteCounter()

    /** Workers fetching at once (0 outside the fetch). */
    @JvmField @Volatile var group = 0
    @JvmField @Volatile var lastFetchTime = 0L
    @JvmField @Volatile var probing = false
    @JvmField @Volatile var probeCount = 0
    @JvmField @Volatile var refreshStopped = false
    @JvmField @Volatile var refreshFailures = 0

    /** Playlists the Dart side sent (by URL), then the fetch layer. */
    @JvmField val repository = Repository(conn.streamLinkResolver, conn.statsRegistry)

    /** The label the fetch layer counts this run's transfers under (the job id): caps and aborts go by it. */
    @JvmField val baseUrl: String = task.taskId

    /** The stats of each playlist and key fetch go to the job's trace. */
    @JvmField val requestOptions: (EngineStatsJson) -> Unit = { stats ->
        conn.logEvent(task, "fetch_stats", QueryParam("what", stats.what), QueryParam("code", stats.statusCode), QueryParam("kind", stats.kind))
    }

    /** Set when the run ends early: the fetches not yet started refuse to. */
    @JvmField val parentToken = CancelToken()
    @JvmField val metrics = Metrics()

    /** Completed once the fetch is over, early (a stall) or not. */
    @JvmField val fetchDone = CompletableDeferred<Unit>()

    /** Woken when the watchdog ends the fetch: each aborts the transfers in flight. */
    @JvmField val listeners = ArrayList<CompletableDeferred<Any?>>()

    /** The AES keys by URL, fetched before the segments. */
    @JvmField val keys = ConcurrentHashMap<String, ByteArray>()

    /** Retries of this run's fetches, as FetchRetryHandler counts them. */
    @JvmField val retries = IntBox()
    /**
     * One box shared by every FetchRetryHandler of this run, while each fetch gets a fresh LongBox
     * of its own.
     */
    private val retryElapsed = LongBox()
    /**
     * How many times each segment URL came back with a non-TS body. onBadBody reads it to allow
     * one refetch per URL, and shouldProbe turns true once it has any entry.
     */
    private val badBodies = ConcurrentHashMap<String, Int>()

    /** The job's folder, where the segments go (set when the run starts). */
    @Volatile private var dir: File? = null

    /** What ended the fetch first (a worker's error, the watchdog's stall, an abort). */
    private val firstError = AtomicReference<Throwable?>()

    /** The fetch's scope while it runs: an abort cancels it, so no worker waits out its retries. */
    @Volatile private var fetchJob: Job? = null

    /**
     * The run: link, list, fetch. Returns the stored segments in playlist order; throws what
     * ended it (the first error of the fetch).
     */
    suspend fun run(target: DownloadTarget): List<SegmentEntry> {
        // Set before anything else, since store throws "no folder" while dir is null.
        dir = target.dir
        // Resolves the job's own link to a playlist URL; a job with no link at all throws
        // LinkError here, before the list phase.
        val url = relink(task.link, false, true)
        enter("list")
        // Loaded before listing so the playlist cache can answer from these copies.
        conn.streamLinkResolver.cachePlaylists(conn.listsOf(task.taskId))
        // The loader the parser calls for each playlist URL it needs; each call fetches text
        // through ValueFetcher kind 0, while the keys below use kind 1.
        val text = object : Delayer {
            override suspend fun invoke(p1: Any?): Any? = ValueFetcher(this@SegmentDownloader, p1 as String, 0).invoke()
        }
        val playlist = listed(url, text)
        // Kept for live refresh: the playlist's effective URL, or the resolved URL when that is
        // empty.
        state.refreshSource = playlist.effectiveUrl.ifEmpty { url }
        synchronized(conn.lock) {
            task.segTotal = playlist.tasks.size
            // Counts restart at 0 because store counts every segment through finished, including
            // files kept from an earlier run. For example, 40 segments with 25 already on disk
            // still end at segDone 40.
            task.segDone = 0
            task.bytesDone = 0L
            task.duration = playlist.duration.toInt()
            if (playlist.currentLevel.isNotEmpty()) task.resolution = playlist.currentLevel
            // The same variant is taken again on a later run, so its stored segments still fit.
            if (playlist.effectiveUrl.isNotEmpty()) task.variant = HlsPlaylistParser.pathOf(playlist.effectiveUrl)
        }
        enter("fetch")
        // Each distinct key URL is fetched once before any segment, so workers find their keys in
        // the map; a failing key fetch throws out of run before the folder is even created.
        for (keyUrl in playlist.tasks.mapNotNull { it.decryption?.keyUrl }.distinct()) {
            keys[keyUrl] = ValueFetcher(this, keyUrl, 1).invoke() as ByteArray
        }
        target.dir.mkdirs()
        val source = Progress(ArrayList<Any?>(playlist.tasks))
        // Pre-filled with nulls so each result can be set at its segment's index, and the returned
        // list keeps playlist order.
        val chunks = ArrayList<Any?>(List(playlist.tasks.size) { null })
        // At most WORKERS: a playlist of 3 segments gets 3 workers, and one of 0 gets none.
        group = minOf(WORKERS, playlist.tasks.size)
        // The watchdog's handle: completing this deferred calls abort("stalled"), which records
        // the stall and cancels the fetch scope.
        listeners.add(CompletableDeferred<Any?>().also { it.invokeOnCompletion { abort("stalled") } })
        try {
            coroutineScope {
                // The scope's own job, so abort cancels the workers without touching the coroutine
                // that called run.
                fetchJob = coroutineContext[Job]
                ChunkDownloadCoroutine(
                    group, this@SegmentDownloader, source, firstError, AtomicInteger(), chunks, playlist,
                    HlsDecryptor(this@SegmentDownloader, keys), keys,
                ).run(this)
            }
        } catch (e: CancellationException) {
            // The run itself was stopped, or an abort ended the fetch with its error.
            currentCoroutineContext().ensureActive()
            // ensureActive has already rethrown if the run itself was cancelled. Here only the
            // fetch was, so the caller sees the error abort recorded rather than the bare
            // cancellation.
            throw firstError.get() ?: e
        } finally {
            fetchJob = null
            // Completing fetchDone cuts short any delayBy still waiting, such as a bad-body wait.
            fetchDone.complete(Unit)
            group = 0
        }
        // The scope ended normally, but an error recorded in firstError still ends the run with
        // it.
        firstError.get()?.let { throw it }
        // Every slot must hold a SegmentEntry by now; a slot left null makes the cast throw.
        return chunks.map { it as SegmentEntry }
    }

    /**
     * Segment index: fetched, decrypted, checked and written to the job's folder from its first
     * TS packet. A segment already stored (an earlier run) is taken as it is.
     */
    suspend fun store(index: Int, entry: PackEntry, decryptor: HlsDecryptor): SegmentEntry {
        // Set by run; without it there is nowhere to write.
        val folder = dir ?: throw IOException("no folder")
        // Zero-padded to five digits so names sort in index order: index 7 gives 00007.ts.
        val file = File(folder, String.format(Locale.ROOT, "%05d.ts", index))
        // Writes go to a .part file that is renamed only when whole, so a non-empty final file is
        // taken as complete. It is counted again so segDone covers it.
        if (file.length() > 0L) {
            finished(index, file.length())
            return SegmentEntry(file, entry.awaitDiscontinuity)
        }
        val watch = conn.watches[task.taskId]
        // Settings.stallCheck reads pending: while it is above 0, silence is not a stall. With no
        // watch for the job, nothing is counted. The finally undoes the count even if acquire
        // throws.
        watch?.let { synchronized(it) { it.pending++ } }
        // Waiting for memory is not a stall.
        val hold = try {
            conn.memoryBudget.acquire { null }
        } finally {
            watch?.let { synchronized(it) { it.pending-- } }
        }
        try {
            while (true) {
                val body = fetchBytes(entry.uri, index)
                // Counted against the memory budget before decrypting; rollback undoes this
                // reservation when the body is dropped for a refetch.
                hold.reserve(body.size.toLong())
                val spec = entry.decryption
                val plain = try {
                    decryptor.decrypt(body, spec)
                } catch (e: BadCipherText) {
                    // Only a key that changed on the host gets a second try. By then classifyError
                    // has put the host's new key into keys, the map the decryptor was built with.
                    // A plain cipher error, or a second failure, propagates.
                    if (spec == null || classifyError(spec.keyUrl) != "key_changed") throw e
                    decryptor.decrypt(body, spec)
                }
                // An empty reason means the body passed the check.
                val reason = SegmentCheck.check(plain, index.toLong())
                if (reason.isNotEmpty()) {
                    // The first bad body for a URL waits, drops its reservation and fetches again.
                    // A second one fails the segment with a 200 FetchError marked bad_body.
                    if (onBadBody(entry.uri, reason)) {
                        hold.rollback()
                        continue
                    }
                    throw FetchError(200, 0L, "bad body: $reason", "bad_body").also {
                        it.bodyProblem = reason
                        it.url = entry.uri
                    }
                }
                // Bytes before the first TS sync are dropped, and a negative result is clamped to
                // 0, keeping the whole body. For example, offset 4 in 1,880 bytes stores 1,876.
                val start = maxOf(0, TsSyncFinder.findSyncOffset(plain.size, plain))
                val part = File(folder, file.name + ".part")
                part.outputStream().use { it.write(plain, start, plain.size - start) }
                // The rename makes the segment visible under its final name; if it fails, the
                // segment throws and the final name stays absent.
                if (!part.renameTo(file)) throw IOException("cannot store ${file.name}")
                finished(index, (plain.size - start).toLong())
                return SegmentEntry(file, entry.awaitDiscontinuity)
            }
        } finally {
            // Released on every exit: success, throw or cancellation.
            hold.release()
        }
    }

    /**
     * Updates the monitor's counter and the job's totals together, the job fields under conn.lock.
     */
    private fun finished(index: Int, size: Long) {
        counter.finish(index, size)
        synchronized(conn.lock) {
            task.segDone++
            task.bytesDone += size
        }
    }

    /** A segment's body; index (null for a probe) names the entry its progress counts under. */
    suspend fun fetchBytes(url: String?, index: Any?): ByteArray {
        // The token makes a fetch refuse once abort has set its reason; index picks the progress
        // slot, and null counts none.
        val result = config.fetcher.fetch(url ?: throw IOException("no url"), parentToken, index as Int?)
        // Returns the buffer itself when it is full, else a trimmed copy: 1,000 bytes in a
        // 65,536-byte buffer give a 1,000-byte array.
        return if (result.length == result.buffer.size) result.buffer else result.buffer.copyOf(result.length)
    }

    /**
     * The playlist URL of link (the job's own when null): again is a re-link after the first
     * (phase "relink"), announce sends the phase to the Dart side.
     */
    suspend fun relink(link: JobLink?, again: Boolean, announce: Boolean): String {
        // With announce false, the phase and the trace are still updated, but conn.notifyChanged
        // is not called.
        enter(if (again) "relink" else "link", announce)
        val current = link ?: task.link ?: throw LinkError(0L, "no_source", "")
        return conn.streamLinkResolver.resolveStream(current)
    }

    /**
     * The media playlist of url. A link that answers as gone (401, 403, 404, 410: expired) gets a
     * new one (refind) and is resolved and listed again, at most MAX_REFINDS times a run.
     */
    private suspend fun listed(first: String, text: Delayer): MediaPlaylist {
        var url = first
        // The links tried (their keys), for the refind to skip.
        val tried = LinkedHashSet<String>()
        var refinds = 0
        while (true) {
            try {
                return HlsPlaylistParser.loadMediaPlaylist(url, text, Long.MAX_VALUE, emptySet(), task.variant)
            } catch (e: FetchError) {
                // Only permanent errors lead to a refind, and refinds++ allows MAX_REFINDS of
                // them. With 2, the first two gone answers get new links and the third is thrown.
                if (!e.isPermanent() || refinds++ >= MAX_REFINDS) throw e
                // The current link's key (empty when the job has none) joins tried, so the
                // refinder skips it.
                tried.add(task.link?.key.orEmpty())
                // Resolves the new link under phase relink; the loop then lists it again under
                // phase list.
                url = relink(refind(tried, e).link, true, true)
                enter("list")
            }
        }
    }

    /**
     * Asks for another link (the store's refinder: the Dart side's refind request, else the
     * backend's) and copies it into the job (TaskFunction kind 6) with its alternatives and grant;
     * a RefindError ends the run with its code.
     */
    suspend fun refind(tried: Set<String>, cause: FetchError): RefindResult {
        // The trace gets the HTTP code that caused the refind, the old host and how many links
        // were tried.
        conn.logEvent(task, "refind", QueryParam("code", "http_" + cause.statusCode), QueryParam("host", task.link?.host), QueryParam("n", tried.size))
        val found = conn.refinder.invoke(task, tried) as RefindResult
        synchronized(conn.lock) {
            val now = conn.nowMs()
            // All job changes happen in one locked block, so a reader under the lock never sees
            // the new link with the old candidates or variant.
            TaskFunction(6, HostStats(found.link, now)).invoke(task)
            task.candidates = found.links
            // An empty grant keeps the one the job had, with its time.
            if (found.grant.isNotEmpty()) {
                task.grant = found.grant
                task.grantAt = now
            }
            task.refindN++
            // Another stream: its variants are chosen afresh.
            task.variant = ""
        }
        conn.logEvent(task, "refound", QueryParam("host", found.link.host), QueryParam("from", found.source.name.lowercase()))
        // Saved after the lock is released, once every field is set.
        conn.saveState()
        return found
    }

    /**
     * Ends the fetch early for reason (unless an error ended it first): fetches not started
     * refuse, those in flight are aborted, and the workers stop.
     */
    fun abort(reason: String) {
        // compareAndSet keeps the first error: a stall after a worker's failure leaves that
        // failure as the run's error.
        firstError.compareAndSet(null, FetchError(0, 0L, "aborted: $reason", "aborted").also { it.causeDetail = reason })
        // The token likewise keeps its first reason, and any fetch started later refuses with it.
        if (parentToken.abortReason.isEmpty()) parentToken.abortReason = reason
        // Ends this job's transfers already under way, which the token alone cannot stop.
        conn.statsRegistry.abortInFlight(baseUrl, 0L, reason, Long.MAX_VALUE)
        // fetchJob is null before the fetch starts and after it ends, so an abort at those times
        // only records its error.
        fetchJob?.cancel()
    }

    /** A key that did not decrypt: "key_changed" when the host now serves another one (kept), else "cipher". */
    suspend fun classifyError(key: String?): String {
        // A null key URL is "cipher", with no fetch.
        val url = key ?: return "cipher"
        // The new bytes always replace the stored key, so later decrypts use what the host serves
        // now.
        val fresh = downloadBytes(url)
        val old = keys.put(url, fresh)
        // No earlier key, or the same bytes, gives "cipher"; only differing bytes give
        // "key_changed".
        return if (old != null && !old.contentEquals(fresh)) "key_changed" else "cipher"
    }

    /** A segment that is not TS: true the first time for its URL, after a short wait (fetch it again). */
    suspend fun onBadBody(key: String?, reason: Any?): Boolean {
        val url = key.orEmpty()
        // merge returns the new count: 1 the first time, 2 the second. A null URL counts under the
        // empty key.
        val seen = badBodies.merge(url, 1, Int::plus) ?: 1
        conn.logEvent(task, "bad_body", QueryParam("kind", reason), QueryParam("n", seen))
        if (seen > 1) return false
        // Waits up to BAD_BODY_WAIT_MS, stopping early once the fetch is over, and still answers
        // true.
        delayBy(BAD_BODY_WAIT_MS)
        return true
    }

    /** A prober is worth running once a segment came back bad. */
    fun shouldProbe(): Boolean = badBodies.isNotEmpty()

    /** Waits ms; returns how long it waited. */
    suspend fun waitMillis(ms: Long): Long {
        delay(ms)
        return ms
    }

    /** Waits ms in steps of at most a second, ending early once the fetch is over; returns what was left. */
    suspend fun delayBy(ms: Long): Long {
        var remaining = ms
        // Checked between steps, so the wait ends at most a second after fetchDone completes. For
        // example, 2,500 ms runs as 1,000, 1,000 and 500 and returns 0, or returns 1,500 if the
        // fetch ended during the first step.
        while (remaining > 0L && !fetchDone.isCompleted) {
            val step = minOf(remaining, 1_000L)
            delay(step)
            remaining -= step
        }
        return remaining
    }

    /** The code a fetch error is reported under (Errors.codeOf). */
    fun reasonOf(e: FetchError): String = Errors.codeOf(e)

    /** A fetch of segment attempt (-1: not a segment) is retried for reason. */
    fun recordRetry(attempt: Int, reason: String, message: String, host: String) {
        conn.logEvent(task, "retry", QueryParam("n", attempt), QueryParam("why", reason), QueryParam("msg", message), QueryParam("host", host.ifEmpty { null }))
    }

    /** A key fetched already. */
    fun cachedBytes(key: String): ByteArray? = keys[key]

    /** A key, fetched now (16 bytes of AES-128). */
    suspend fun downloadBytes(key: String): ByteArray =
        conn.statsRegistry.fetchBytes(key, baseUrl, onRetry = SegmentDownloaderCallback(this, 1, key), route = "key", onStats = requestOptions)

    /**
     * The phase and its time are set together under the lock; the trace gets every phase,
     * announced or not.
     */
    private fun enter(phase: String, announce: Boolean = true) {
        synchronized(conn.lock) {
            task.phase = phase
            task.phaseAt = conn.nowMs()
        }
        conn.logEvent(task, "phase", QueryParam("phase", phase))
        if (announce) conn.notifyChanged()
    }

    /** The fetch phase's settings. */
    inner class Settings {
        /** Off: every worker checks the segments it stores. */
        @JvmField val probeIntervalMs = 0L

        /** A live playlist's refresh period; null: the playlist is taken as it was listed. */
        @JvmField val liveRefresh: Long? = null

        /** A source that sends nothing this long (three read timeouts) ends the fetch. */
        @JvmField val stallTimeoutMs = conn.engine.readTimeoutMs * 3

        /**
         * Built with the session; every segment fetch goes through this one instance.
         */
        @JvmField val fetcher = Fetcher()

        /** Monotonic ms of the transfer threads. */
        fun timeSource(): Long = System.nanoTime() / 1_000_000L

        /** A wait for the network or for memory is not a stall. */
        fun stallCheck(): Boolean = conn.networkAvailable && (conn.watches[task.taskId]?.pending ?: 0) == 0
    }

    /** The segment fetch: the fetch layer with its retries, each read counted for the monitor. */
    inner class Fetcher {
        suspend fun fetch(url: String, parent: CancelToken?, index: Int?): FetchResult {
            // A fetch starting after abort refuses at once, with the same kind of aborted error
            // abort records, before any transfer opens.
            if (parent != null && parent.abortReason.isNotEmpty()) {
                throw FetchError(0, 0L, "aborted: ${parent.abortReason}", "aborted").also { it.causeDetail = parent.abortReason }
            }
            // index -1 marks a fetch that belongs to no segment, such as a probe.
            val handler = FetchRetryHandler(retries, retryElapsed, this@SegmentDownloader, LongBox(), index ?: -1)
            // The onRetry callback here carries read progress, which reaches the counter only for
            // segment fetches, so probes never move progress.
            return conn.statsRegistry.fetchWithRetries(
                url, baseUrl,
                onRetry = { read, total -> if (index != null) counter.progress(index, read, total) },
                retryAnnounce = { e, why -> handler.invoke(e, why) },
            )
        }
    }

    /** The playlist to re-poll for a live stream (the media playlist's URL). */
    class State {
        /**
         * Null until run has listed the playlist.
         */
        @JvmField @Volatile var refreshSource: String? = null
    }

    /** The run's age, as retries report it. */
    class Metrics {
        /**
         * nanoTime, not wall time, so the age is not thrown off by clock changes.
         */
        private val startedAt = System.nanoTime()
        @JvmField val elapsed: () -> Long = { (System.nanoTime() - startedAt) / 1_000_000L }
    }

    /** Where playlist text comes from: a copy the Dart side sent, else the fetch layer. */
    class Repository(resolver: StreamLinkResolver, @JvmField val registry: StatsRegistry) {
        /**
         * Looks a playlist up by key in the resolver, which run fills from conn.listsOf before
         * listing.
         */
        @JvmField val cache = PlaylistCache { resolver.getCachedPlaylist(it) }
    }

    fun interface PlaylistCache {
        fun get(key: String): String?
    }

    companion object {
        /** The codes of a host that failed rather than the content (StatsRegistry.toHostError). */
        @JvmField val HOST_FAILURE_CODES = setOf("host_throttled", "host_error", "host_unreachable")

        /** Segments fetched at once per job. */
        const val WORKERS = 4
        /** New links a run may ask for before its playlist's failure ends it. */
        const val MAX_REFINDS = 2
        /**
         * How long onBadBody waits before the one refetch a bad body gets.
         */
        const val BAD_BODY_WAIT_MS = 1_000L
    }
}
