/*
 * Records per-attempt trace steps as JSON lines, keeps them in an in-memory queue that is mirrored
 * to a log file, and uploads them in batches. tryRecord checks the attempt id and step, applies
 * per-step and per-attempt sequence caps under lock, and passes accepted events to recordEvent,
 * which builds the filtered JSON and appends it to the queue and the file. Events dropped by
 * trimming, by passing 72 hours of age or by server rejection are counted and later reported as
 * "lost" events placed at the front of the queue. preload restores counters and queued lines from
 * disk and starts runUploadLoop, which waits on flushChannel and calls uploadBatch under
 * writeMutex, backing off after failures. recentEvents, attemptStates and dropCounts are shared
 * and guarded by lock.
 */
package unnamed

import java.io.File
import java.net.URI
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONObject

class TraceLog(
    private val logFile: File,
    private val uploader: EventUploader,
    private val settings: CoroutineScope
) {

    private val clock: () -> Long = { System.currentTimeMillis() }
    /**
     * Upload queue in oldest-first order; its lines are exactly what persist writes to logFile, so
     * every removal from it is followed by a rewrite.
     */
    private val recentEvents = ArrayDeque<TraceEvent>()
    /**
     * Keyed by attempt id and holding each attempt's next sequence number, first and last times
     * and step counts; saveSequences writes it to sequenceFile as [nextSeq, firstT, lastT].
     */
    @JvmField val attemptStates = AttemptMap<String, AttemptState>(64, 0.75f, true)
    /**
     * Per attempt id, three counters: index 0 for events trimmed by the queue ceiling, 1 for
     * events aged out, 2 for events the server rejected; they become the cap, age and bad fields
     * of a "lost" event.
     */
    private val dropCounts = mutableMapOf<String, IntArray>()
    private var ready = false
    private val sequenceFile = File(logFile.parentFile, "trace_seq.json")
    /**
     * Conflated, so several signals sent before the loop receives collapse into one wake-up.
     */
    private val flushChannel = Channel<Unit>(Channel.CONFLATED)
    /**
     * Set from tryRecord's callers and read by the upload loop, so it skips the gathering wait.
     */
    @Volatile private var flushPending = false
    /**
     * Serializes uploadBatch between the loop and Writer.flush, so one batch is never sent twice.
     */
    private val writeMutex = Mutex()

    companion object {
        // Backoff after failed uploads: 30 s, 2 min, then 10 min for every later failure.
        private val retryDelays = listOf(30_000L, 120_000L, 600_000L)
        // Most events of one step an attempt may record; a step not listed here gets 40.
        private val eventCaps = mapOf(
            "seg_retry" to 10,
            "progress" to 5,
            "error" to 20,
            "click" to 20,
            "stall" to 10,
            "hb" to 190,
            "last_breath" to 5
        )
        // The only non-terminal steps accepted once an attempt reaches sequence 190, up to 205.
        private val keepAliveTypes = setOf("hb", "last_breath")
        // trimQueue evicts these only after every heartbeat and every other non-terminal event is
        // gone.
        private val lowPriorityTypes = setOf("click", "progress", "last_breath", "capped", "lost")
        // Together with terminal steps, these set flushPending so the upload loop skips its
        // gathering wait.
        private val lifecycleTypes = setOf("bg", "closed", "sleep", "last_breath", "host_req")
        // Fields of the synthetic click recorded ahead of an attempt's first non-click step; both
        // keys land in detail.
        private val clockMap = mapOf("from" to "other", "how" to "carried")
        private val terminalSteps = setOf("done", "fail", "cancel", "expired")
        private const val QUEUE_CEILING = 1000
        private val attemptIdPattern = Regex("^[A-Za-z0-9_-]{8,40}$")
        private val stepPattern = Regex("^[a-z][a-z0-9_]{1,31}$")
        private val keyPattern = Regex("^[a-z0-9_]{1,24}$")
        private val sensitiveKeyPattern = Regex(
            "url|href|uri|path|file|dir|folder|title|caption|subject|cookie|header" +
                "|agent|query|email|passw|pwd|secret|token|auth|session|credential|sig" +
                "|grant|ticket|nonce|page|playlist|apikey|api_key|^key$|_key$|^key_" +
                "|^ip$|_ip$|^name$|_name$|name_"
        )
        // Keys kept in detail even when sensitiveKeyPattern matches them, for example nc_host and
        // shape.
        private val netcutKeys = setOf(
            "netcut", "nc_rule", "nc_step", "nc_net", "nc_pdns",
            "nc_onl", "nc_srv_ok", "nc_srv_ms", "cut_ms", "shape",
            "sites_cut", "nc_probe", "redirect", "nc_reach", "nc_host",
            "nc_sw", "nc_ok", "nc_guide", "nc_after"
        )
        private val valuePattern = Regex("^[A-Za-z0-9_.:-]{1,48}$")
        private val tagPattern = Regex("^[a-z0-9_.:-]{1,32}$")
        private val hostPattern = Regex("^[a-z0-9]([a-z0-9.-]{0,62}[a-z0-9])?$")
        private val ticketPattern = Regex("^[A-Za-z0-9_-]{16,64}$")
        private val hexIdPattern = Regex("^[0-9a-f]{16}$")

        /** The steps that end an attempt, as Java reads them. */
        @JvmField val ENTRIES: List<String> = terminalSteps.toList()
        // Returns the same list as ENTRIES.
        val records: List<String> get() = ENTRIES
    }

    /** Uploads what is queued now (PreloadLambda kind 0). */
    @JvmField val writer = Writer()

    inner class Writer {
        suspend fun flush(): Boolean = flushWithLock()
    }

    private val uploading = java.util.concurrent.atomic.AtomicBoolean()

    /**
     * Loads the log kept on disk, then starts the upload loop in the engine's scope (the one this
     * log was given), once; lines loaded are sent at the loop's first pass.
     */
    fun preload() {
        loadFromDisk()
        // compareAndSet makes repeated preload calls start only one upload loop.
        if (uploading.compareAndSet(false, true)) settings.launch { runUploadLoop() }
        // Wakes the loop so lines loaded from disk are sent without waiting for a new event.
        flushChannel.trySend(Unit)
    }

    /**
     * Builds one event: fields with known keys are range-checked and kept at top level, and all
     * other fields go through key and value filters into a nested detail object; a value that
     * fails its check is dropped silently.
     */
    private fun buildEventJson(attempt: String, seq: Int, step: String, t: Long, fields: Map<String, Any?>, state: AttemptState): JSONObject {
        val json = JSONObject().put("attempt", attempt).put("seq", seq).put("step", step).put("t", t)
        val filteredFields = mutableMapOf<String, Any?>()

        for ((k, v) in fields) {
            val val2 = when (k) {
                "n", "of" -> (v as? Number)?.toLong()?.takeIf { it in 0..10_000_000 }
                "bytes" -> (v as? Number)?.toLong()?.takeIf { it in 0L until (1L shl 53) }
                "dur_ms" -> (v as? Number)?.toLong()?.takeIf { it in 0..(86_400_000L * 7) }
                "code" -> HostNames.sanitizeCode(v)
                "host" -> (v as? String)?.trim()?.lowercase()?.let {
                    if (it.contains("://")) runCatching { URI(it).host }.getOrNull() else it
                }?.takeIf { it.matches(hostPattern) }
                "ok" -> if (v is Boolean) v else null
                "ticket" -> (v as? String)?.takeIf { it.matches(ticketPattern) }
                "work" -> (v as? String)?.takeIf { it.matches(hexIdPattern) }
                else -> {
                    // Unknown keys only go into the filtered "detail" object
                    filteredFields[k] = v
                    continue
                }
            }
            if (val2 != null) json.put(k, val2)
        }

        // Adds the attempt's elapsed time when the caller gave none, e.g. firstT 1000 and t 4500
        // give dur_ms 3500.
        if ((step == "done" || step == "cancel") && !json.has("dur_ms") && state.firstT > 0 && t >= state.firstT) {
            json.put("dur_ms", t - state.firstT)
        }

        val detail = JSONObject()
        for ((k, v) in filteredFields) {
            // Keeps at most 28 detail keys.
            if (detail.length() >= 28) break
            if (v == null || !k.matches(keyPattern)) continue
            if (k !in netcutKeys && sensitiveKeyPattern.containsMatchIn(k)) continue

            val beforeLen = detail.toString().length
            when (v) {
                is Boolean -> detail.put(k, v)
                is Int -> detail.put(k, v)
                is Long -> detail.put(k, v)
                is Number -> v.toDouble().takeIf { it.isFinite() }?.let {
                    // Other numbers, such as doubles and floats, keep two decimals: 3.14159
                    // becomes 3.14; NaN and infinities are dropped.
                    detail.put(k, (Math.round(it * 100) / 100.0))
                }
                is String -> v.trim().takeIf { it.matches(valuePattern) }?.let { detail.put(k, it) }
                else -> {}
            }
            // Keys are unique, so removing k brings the length back to beforeLen and the loop
            // stops: the first key pushing detail past 1400 characters is dropped and no later key
            // is tried.
            if (detail.toString().length > 1400) {
                detail.remove(k)
                if (detail.toString().length >= beforeLen) break
            }
        }

        if (detail.length() > 0) json.put("detail", detail)
        return json
    }

    /**
     * Drops events older than 72 hours, counting each as an age drop unless it is itself a "lost"
     * summary.
     */
    private fun pruneOld() {
        val cutoff = clock() - 72L * 60 * 60 * 1000
        // Returns early so the file is not rewritten when nothing has expired.
        if (recentEvents.isEmpty() || recentEvents.none { it.t < cutoff }) return
        for (event in recentEvents) {
            if (event.t < cutoff && event.step != "lost") countDrop(1, event.id)
        }
        recentEvents.removeAll { it.t < cutoff }
        persist()
    }

    private suspend fun flushWithLock(): Boolean = writeMutex.withLock { uploadBatch() }

    /**
     * Sends the queue head in batches of 50 until the queue is empty (true) or a send is to be
     * retried (false); it runs prune and drop summaries first so summaries join the batch.
     */
    private suspend fun uploadBatch(): Boolean {
        while (true) {
            var batch: List<TraceEvent>
            // The lock is released during the network call so tryRecord is not blocked; events
            // recorded meanwhile stay queued.
            synchronized(lock) {
                pruneOld()
                emitDropSummaries()
                batch = recentEvents.take(50)
            }
            if (batch.isEmpty()) return true

            val array = JSONArray()
            // A line that fails to parse is left out of the array but still removed on success,
            // because removal goes by batch ids.
            batch.forEach { runCatching { array.put(JSONObject(it.json)) } }

            val uploadCode = try {
                uploader.send(array)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Any other exception counts as code 0, which falls through to a retry.
                0
            }

            // Success and most client errors both clear the batch, e.g. 413 removes it and counts
            // bad drops, while 408, 429, 5xx and 0 keep it for retry.
            if (uploadCode in 200..299 || (uploadCode in 400..499 && uploadCode != 408 && uploadCode != 429)) {
                val uploadedIds = batch.mapTo(HashSet()) { it.id }
                synchronized(lock) {
                    if (uploadCode !in 200..299) {
                        batch.forEach { if (it.step != "lost") countDrop(2, it.id) }
                    }
                    recentEvents.removeAll { it.id in uploadedIds }
                    persist()
                }
                continue
            }
            return false
        }
    }

    /**
     * Restores state written by saveSequences and persist; ids and steps are checked with the same
     * patterns tryRecord uses, and invalid entries are skipped.
     */
    fun loadFromDisk() {
        if (sequenceFile.exists()) {
            runCatching {
                val obj = JSONObject(sequenceFile.readText())
                obj.keys().forEach { key ->
                    val arr = obj.optJSONArray(key) ?: return@forEach
                    if (key.matches(attemptIdPattern)) {
                        attemptStates[key] = AttemptState(arr.optInt(0), arr.optLong(1), arr.optLong(2))
                    }
                }
            }
        }

        val allRaw = try {
            if (logFile.exists()) logFile.readLines() else emptyList()
        } catch (e: Exception) {
            emptyList()
        }
        for (line in allRaw) {
            val obj = runCatching { JSONObject(line) }.getOrNull() ?: continue
            val attemptId = obj.optString("attempt")
            val step = obj.optString("step")
            if (!attemptId.matches(attemptIdPattern) || !step.matches(stepPattern)) continue

            val seq = obj.optInt("seq")
            val state = attemptStates.getOrPut(attemptId) { AttemptState() }
            // Raises nextSeq past any logged sequence, so a line with seq 7 makes the next event
            // at least 8.
            if (seq + 1 > state.nextSeq) state.nextSeq = seq + 1
            recentEvents.addLast(TraceEvent("$attemptId:$seq", step in terminalSteps, obj.optLong("t"), line, step))
        }

        trimQueue()
        val cutoff = clock() - 72L * 60 * 60 * 1000
        // Expired lines are removed here without age drops being counted, unlike pruneOld.
        recentEvents.removeAll { it.t < cutoff }
        // Rewrites the file only when lines were skipped, trimmed or expired.
        if (allRaw.size != recentEvents.size) persist()
    }

    /**
     * Never returns; each pass waits for a signal unless retrying, then uploads everything queued.
     */
    suspend fun runUploadLoop(): Nothing {
        var failureCount = 0
        var retrying = false
        while (true) {
            if (!retrying) {
                flushChannel.receive()
                // Collect more events for up to 10 s unless a flush is urgent or enough are queued
                val deadline = clock() + 10_000L
                // With 20 or more events queued it uploads at once; otherwise it waits up to 10 s,
                // rechecking after each new signal.
                while (!flushPending) {
                    val queued = synchronized(lock) { recentEvents.size }
                    if (queued >= 20) break
                    val remaining = deadline - clock()
                    if (remaining <= 0L) break
                    if (withTimeoutOrNull(remaining) { flushChannel.receive() } == null) break
                }
            }
            flushPending = false
            if (flushWithLock()) {
                failureCount = 0
                retrying = false
            } else {
                // failureCount 0 waits 30 s, 1 waits 120 s, 2 or more wait 600 s.
                delay(retryDelays[failureCount.coerceAtMost(retryDelays.size - 1)])
                failureCount++
                retrying = true
            }
        }
    }

    /**
     * Guards recentEvents, attemptStates and dropCounts across callers and the upload loop.
     */
    @JvmField val lock = Any()
    private fun countDrop(idx: Int, attemptId: String) {
        // Event ids are "attempt:seq"; only the attempt part keys the counts.
        val id = if (attemptId.indexOf(':') != -1) attemptId.substring(0, attemptId.indexOf(':')) else attemptId
        dropCounts.getOrPut(id) { IntArray(3) }[idx]++
    }

    /**
     * Turns pending drop counts into one "lost" event per attempt and puts them at the queue head
     * so they go out in the next batch.
     */
    private fun emitDropSummaries() {
        if (dropCounts.isEmpty()) return
        val snapshot = LinkedHashMap(dropCounts)
        // Cleared before the loop, so counts for attempts skipped at sequence 205 or higher are
        // discarded.
        dropCounts.clear()
        val now = clock()
        val newEvents = mutableListOf<TraceEvent>()

        for ((id, counts) in snapshot) {
            val state = attemptStates.getOrPut(id) { AttemptState() }
            if (state.nextSeq >= 205) continue

            val fields = mutableMapOf<String, Any>()
            if (counts[0] > 0) fields["cap"] = counts[0]
            if (counts[1] > 0) fields["age"] = counts[1]
            if (counts[2] > 0) fields["bad"] = counts[2]

            val obj = buildEventJson(id, state.nextSeq, "lost", now, fields, state)
            state.nextSeq++
            state.stepCounts["lost"] = (state.stepCounts["lost"] ?: 0) + 1
            state.lastT = now
            newEvents.add(TraceEvent("$id:${state.nextSeq - 1}", false, now, obj.toString(), "lost"))
        }

        // Adding in reverse keeps the summaries in snapshot order at the front.
        for (i in newEvents.indices.reversed()) {
            recentEvents.addFirst(newEvents[i])
        }

        if (newEvents.isNotEmpty()) {
            saveSequences(); persist()
        }
    }

    /**
     * Assigns the attempt's next sequence, updates its counters and appends the event; callers
     * hold lock.
     */
    private fun recordEvent(attemptId: String, state: AttemptState, step: String, t: Long, fields: Map<String, Any?>) {
        val seq = state.nextSeq
        val recent = state.recentSteps
        val json = buildEventJson(attemptId, seq, step, t, fields, state)

        state.nextSeq++
        state.stepCounts[step] = (state.stepCounts[step] ?: 0) + 1
        // firstT 0 means unset, so it records the first event's time, which done and cancel use
        // for dur_ms.
        if (state.firstT == 0L) state.firstT = t
        state.lastT = t

        // Keeps the last three non-heartbeat steps for the capped summary.
        if (step != "hb") {
            recent.addLast(step)
            while (recent.size > 3) recent.removeFirst()
        }

        recentEvents.addLast(TraceEvent("$attemptId:${state.nextSeq - 1}", step in terminalSteps, t, json.toString(), step))

        // Past the ceiling, trimming removes events from the middle, so the whole file is
        // rewritten instead of appended.
        if (recentEvents.size > QUEUE_CEILING) {
            trimQueue(); persist()
        } else {
            // A failed append is ignored; the event stays queued and a later persist writes it.
            try {
                logFile.parentFile?.mkdirs()
                logFile.appendText(json.toString() + "\n")
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Writes the whole queue to a temporary file, then renames it over logFile; if the rename
     * fails, deletes the target and renames again.
     */
    private fun persist() {
        try {
            logFile.parentFile?.mkdirs()
            val tempFile = File(logFile.path + ".tmp")
            tempFile.writeText(recentEvents.joinToString("") { it.json + "\n" })
            if (!tempFile.renameTo(logFile)) {
                logFile.delete()
                tempFile.renameTo(logFile)
            }
        } catch (e: Exception) {
        }
    }

    private fun saveSequences() {
        val hashFile = sequenceFile; try {
            val obj = JSONObject()
            attemptStates.forEach { obj.put(it.key, JSONArray().put(it.value.nextSeq).put(it.value.firstT).put(it.value.lastT)) }
            val tempFile = File(hashFile.path + ".tmp")
            tempFile.writeText(obj.toString())
            if (!tempFile.renameTo(hashFile)) {
                hashFile.delete()
                tempFile.renameTo(hashFile)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Returns false when the id or step is invalid or a cap refuses the event; otherwise records
     * it, saves counters and signals the upload loop.
     */
    fun tryRecord(attemptId: String, step: String, fields: Map<String, Any?>, clientT: Long): Boolean {
        if (!attemptId.matches(attemptIdPattern) || !step.matches(stepPattern)) return false

        val now = clock()
        // A client time over 60 s ahead or over 72 h old is replaced, e.g. clientT = now + 90_000
        // uses now; 0 also uses now.
        val t = if (clientT in 1..(now + 60_000) && clientT >= now - 72L * 60 * 60 * 1000) clientT else now
        val isTerminal = step in terminalSteps

        synchronized(lock) {
            val state = attemptStates.getOrPut(attemptId) { AttemptState() }
            // The synthetic click takes seq 0, so the requested step gets seq 1.
            if (state.nextSeq == 0 && step != "click") recordEvent(attemptId, state, "click", t, clockMap)

            val typeCount = state.stepCounts[step] ?: 0
            if (isTerminal) {
                // Terminal steps bypass per-step caps and stop only at sequence 210.
                if (state.nextSeq >= 210) return false
            } else {
                val cap = eventCaps[step] ?: 40
                if (typeCount >= cap) return false
                // At sequence 190 one "capped" event is recorded with the attempt's counters;
                // after that only keepAliveTypes pass, until 205.
                if (state.nextSeq >= 190) {
                    if (!state.cappedReported) {
                        state.cappedReported = true
                        val bt = mapOf(
                            "n" to state.nextSeq,
                            "last" to state.recentSteps.joinToString(":").take(48).ifEmpty { null },
                            "refinds" to state.stepCounts["refind"],
                            "rests" to state.stepCounts["refind_wait"],
                            "hb_n" to state.stepCounts["hb"]
                        )
                        recordEvent(attemptId, state, "capped", t, bt)
                    }
                    if (step !in keepAliveTypes || state.nextSeq >= 205) {
                        // Refused events are counted in capDrops, which the next terminal event
                        // reports as cap_drop.
                        state.capDrops++; saveSequences(); return false
                    }
                }
            }

            val fieldWithDrops = if (isTerminal && state.capDrops > 0) {
                if (fields.isEmpty()) mapOf("cap_drop" to state.capDrops) else LinkedHashMap(fields).apply { put("cap_drop", state.capDrops) }
            } else fields

            recordEvent(attemptId, state, step, t, fieldWithDrops)
            saveSequences()
        }

        // The trySend after the semicolon is a separate statement, so every accepted event signals
        // the loop; only terminal and lifecycle steps also skip the gathering wait.
        if (isTerminal || step in lifecycleTypes) flushPending = true; flushChannel.trySend(Unit)
        return true
    }

    /**
     * Evicts until the queue holds 1000 events: first heartbeats, then other non-terminal,
     * non-low-priority events, then any non-terminal event, and the oldest event only when all are
     * terminal.
     */
    private fun trimQueue() {
        while (recentEvents.size > QUEUE_CEILING) {
            var index = recentEvents.indexOfFirst { it.step == "hb" }
            if (index < 0) index = recentEvents.indexOfFirst { !it.terminal && it.step !in lowPriorityTypes }
            if (index < 0) index = recentEvents.indexOfFirst { !it.terminal }

            val removed = if (index >= 0) recentEvents.removeAt(index) else recentEvents.removeFirst()
            if (removed.step != "lost") countDrop(0, removed.id)
        }
    }
}
