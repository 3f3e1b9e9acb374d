package unnamed

import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

/** A host the catalog knows: its verdict ("seen", "allowed", "rejected") and how often it was met. */
class HostEntry(
    @JvmField val host: String,
    @JvmField var verdict: String,
    @JvmField var reason: String,
    @JvmField val firstSeen: Long,
    @JvmField var lastSeen: Long,
    @JvmField var hits: Int,
) {
    /** A host met often enough that the user may want to allow it. */
    val promotable: Boolean get() = verdict == "seen" && hits >= PROMOTE_HITS

    /**
     * Writes every field under its own name. load reads the same keys back, and its opt getters
     * turn a missing key into "" or 0.
     */
    fun toJson(): JSONObject = JSONObject().put("host", host).put("verdict", verdict).put("reason", reason)
        .put("firstSeen", firstSeen).put("lastSeen", lastSeen).put("hits", hits)

    companion object {
        // The hit count at which a host still marked "seen" becomes promotable: a host met three
        // times qualifies, one met twice does not.
        const val PROMOTE_HITS = 3
    }
}

/**
 * The host filter: the hosts met on pages and the user's verdicts on them, kept in the prefs file.
 * With the filter on, only allowed hosts (and a pinned job's own host) may serve a download.
 */
class HostCatalog(private val prefs: SharedPreferences) {
    /**
     * Keyed by host name in insertion order. live re-sorts the entries, so this order only shows
     * in what save and allowed return.
     */
    private val entries = LinkedHashMap<String, HostEntry>()
    /**
     * mark appends one map per call, holding the host, verdict, reason and time. In this class
     * only clear removes entries from it.
     */
    private val marks = ArrayList<Map<String, Any?>>()
    /**
     * Set to true before parsing begins, so load reads prefs at most once per instance, even when
     * parsing throws.
     */
    @Volatile private var loaded = false

    val enabled: Boolean get() = prefs.getBoolean("hosts.enabled", false)
    val freeOnly: Boolean get() = prefs.getBoolean("hosts.freeOnly", false)

    @Synchronized
    fun load() {
        if (loaded) return
        loaded = true
        // When no JSON is stored, the early return leaves the catalog empty, and because loaded is
        // already true it is never reread.
        val json = JSONObject(prefs.getString("hosts", null) ?: return)
        val items = json.optJSONArray("entries") ?: JSONArray()
        for (i in 0 until items.length()) {
            val o = items.getJSONObject(i)
            // Keyed by the stored host string as it is. A missing verdict or reason reads as "",
            // and missing times and hits read as 0.
            entries[o.getString("host")] = HostEntry(o.getString("host"), o.optString("verdict"), o.optString("reason"),
                o.optLong("firstSeen"), o.optLong("lastSeen"), o.optInt("hits"))
        }
        val history = json.optJSONArray("marks") ?: JSONArray()
        for (i in 0 until history.length()) {
            val o = history.getJSONObject(i)
            marks.add(mapOf("host" to o.optString("host"), "verdict" to o.optString("verdict"), "reason" to o.optString("reason"), "at" to o.optLong("at")))
        }
    }

    @Synchronized
    fun live(): List<HostEntry> { load(); return entries.values.sortedByDescending { it.lastSeen } }

    /** The marks the user made, oldest first. */
    @Synchronized
    fun history(): List<Map<String, Any?>> { load(); return marks.toList() }

    /**
     * Lists the host names whose verdict is exactly "allowed", in map insertion order.
     */
    @Synchronized
    fun allowed(): List<String> { load(); return entries.values.filter { it.verdict == "allowed" }.map { it.host } }

    /**
     * Writes straight to prefs, bypassing both load and the lock. enabled reads the value back
     * from the same key.
     */
    fun setEnabled(enabled: Boolean) = prefs.edit().putBoolean("hosts.enabled", enabled).apply()

    @Synchronized
    fun seen(host: String) {
        load()
        val now = System.currentTimeMillis()
        // The host is used exactly as given, without the trimming and lower-casing that mark
        // applies. A new host starts at 0 hits and is bumped to 1 straight away, so hits counts
        // every call, the first one included. Each call rewrites the stored JSON.
        val entry = entries.getOrPut(host) { HostEntry(host, "seen", "", now, now, 0) }
        entry.lastSeen = now
        entry.hits++
        save()
    }

    @Synchronized
    fun mark(host: String?, verdict: String, reason: String) {
        // A null, empty or blank name returns before anything is loaded or changed.
        val name = host?.trim()?.lowercase()?.takeIf { it.isNotEmpty() } ?: return
        load()
        val now = System.currentTimeMillis()
        // A host never seen before gets 0 hits and the given verdict. An existing entry keeps its
        // hits and firstSeen, and only its verdict and reason are replaced.
        val entry = entries.getOrPut(name) { HostEntry(name, verdict, reason, now, now, 0) }
        entry.verdict = verdict
        entry.reason = reason
        // History is appended even when the verdict does not change, so repeated marks of one host
        // all appear.
        marks.add(mapOf("host" to name, "verdict" to verdict, "reason" to reason, "at" to now))
        save()
    }

    @Synchronized
    fun unmark(host: String?) {
        // An empty name is not rejected here; it simply matches no entry.
        val name = host?.trim()?.lowercase() ?: return
        load()
        // The entry keeps its hits; only its verdict returns to "seen" and its reason is cleared.
        // No history record is added, and save runs even when no entry matched.
        entries[name]?.let { it.verdict = "seen"; it.reason = "" }
        save()
    }

    @Synchronized
    fun clear() {
        // load runs first, so a clear made before any read still marks the catalog loaded, and
        // save then overwrites the stored JSON with empty lists.
        load()
        entries.clear()
        marks.clear()
        save()
    }

    /** With the filter off every host may serve; a rejected host never does. */
    @Synchronized
    fun permits(host: UrlHost?, filterEnabled: Boolean, jobPinned: Boolean): Boolean {
        // When the filter is off, this returns before any lookup, so even a host marked "rejected"
        // passes.
        if (!filterEnabled) return true
        // A null host is refused while the filter is on.
        val entry = entries[host?.name ?: return false]
        // With the filter on: "allowed" passes, and "rejected" fails. A host that is unknown or
        // marked "seen" passes only when the job is pinned.
        return when (entry?.verdict) {
            "allowed" -> true
            "rejected" -> false
            else -> jobPinned
        }
    }

    /**
     * Rebuilds the whole JSON from both collections and writes it with apply. Every caller holds
     * the lock, so the snapshot is consistent.
     */
    private fun save() {
        val json = JSONObject().put("entries", JSONArray(entries.values.map { it.toJson() }))
            .put("marks", JSONArray(marks.map { JSONObject(it) }))
        prefs.edit().putString("hosts", json.toString()).apply()
    }
}
