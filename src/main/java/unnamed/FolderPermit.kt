/*
 * Keeps app settings in SharedPreferences. Each folder permit is one JSON string under
 * permit.<key>, holding its limits together with usedBytes and usedItems. Host cookies are one
 * JSON object under cookies, and adb switches are separate prefs prefixed adb.. get rebuilds a
 * permit from its JSON, and usage reports what is used and what is left.
 */
package unnamed

import android.content.SharedPreferences
import org.json.JSONObject

/**
 * A remote folder the user let the app upload into, through supplier's drive: at most maxBytes and
 * maxItems in all.
 */
data class FolderPermit(
    @JvmField val key: String,
    @JvmField val lane: String,
    @JvmField val displayName: String,
    @JvmField val supplier: String,
    @JvmField val remoteId: String,
    @JvmField val refKey: String? = null,
    @JvmField val maxBytes: Long = Long.MAX_VALUE,
    @JvmField val maxItems: Int = Int.MAX_VALUE,
)

/** The folder permits by key, with what each has used, in the prefs file. */
class FolderPermits(private val prefs: SharedPreferences) {
    /** A new permit for a key replaces the old one and starts its usage from zero. */
    @Synchronized
    fun add(permit: FolderPermit): Boolean {
        // A null refKey leaves no refKey entry, since org.json's put removes a key on null. get's
        // optString then yields an empty string, which turns back into null.
        val json = JSONObject().put("key", permit.key).put("lane", permit.lane).put("displayName", permit.displayName)
            .put("supplier", permit.supplier).put("remoteId", permit.remoteId).put("refKey", permit.refKey)
            .put("maxBytes", permit.maxBytes).put("maxItems", permit.maxItems).put("usedBytes", 0L).put("usedItems", 0)
        // apply writes to disk in the background, but the in-memory prefs change at once, so a
        // following get already sees the new permit.
        prefs.edit().putString("permit.${permit.key}", json.toString()).apply()
        return true
    }

    fun revoke(key: String) = prefs.edit().remove("permit.$key").apply()

    fun get(key: String): FolderPermit? = read(key)?.let {
        // getString throws JSONException when the stored JSON lacks key. The other fields fall
        // back to empty strings or to the unlimited defaults.
        FolderPermit(it.getString("key"), it.optString("lane"), it.optString("displayName"), it.optString("supplier"),
            it.optString("remoteId"), it.optString("refKey").ifEmpty { null }, it.optLong("maxBytes", Long.MAX_VALUE),
            it.optInt("maxItems", Int.MAX_VALUE))
    }

    fun usage(permit: FolderPermit): Map<String, Any?> {
        val json = read(permit.key)
        // A revoked or never-stored permit reports zero usage.
        val bytes = json?.optLong("usedBytes") ?: 0L
        val items = json?.optInt("usedItems") ?: 0
        // Remaining amounts never go below zero: with maxItems 10 and usedItems 12, leftItems is
        // 0.
        return mapOf("key" to permit.key, "usedBytes" to bytes, "usedItems" to items,
            "leftBytes" to (permit.maxBytes - bytes).coerceAtLeast(0L), "leftItems" to (permit.maxItems - items).coerceAtLeast(0))
    }

    private fun read(key: String): JSONObject? = prefs.getString("permit.$key", null)?.let { JSONObject(it) }
}

/** Cookies the Dart side set for hosts, which the engine's requests to those hosts carry. */
class CookieJar(private val prefs: SharedPreferences) {
    fun snapshot(): Map<String, String> {
        // All cookies are one JSON object keyed by host, read afresh on every call.
        val json = JSONObject(prefs.getString("cookies", null) ?: "{}")
        return json.keys().asSequence().associateWith { json.getString(it) }
    }

    /** A null or empty value removes the host's cookie. */
    @Synchronized
    fun set(host: String, value: String?) {
        if (host.isEmpty()) return
        // The whole object is read, changed and written back. set is synchronized so two
        // concurrent sets on this instance cannot each write a copy missing the other's change.
        val json = JSONObject(prefs.getString("cookies", null) ?: "{}")
        if (value.isNullOrEmpty()) json.remove(host) else json.put(host, value)
        prefs.edit().putString("cookies", json.toString()).apply()
    }
}

/** Switches the Dart side sets with "setAdb"; each value must be a boolean, a number or a string. */
class AdbSettings(private val prefs: SharedPreferences) {
    fun update(args: Map<String, Any?>) {
        val edit = prefs.edit()
        for ((key, value) in args) {
            // Every number is stored as a long, so 1.7 is saved as 1. An unsupported value throws
            // before apply, so nothing from the batch is saved.
            when (value) {
                is Boolean -> edit.putBoolean("adb.$key", value)
                is Number -> edit.putLong("adb.$key", value.toLong())
                is String -> edit.putString("adb.$key", value)
                else -> throw IllegalArgumentException(key)
            }
        }
        edit.apply()
    }

    /**
     * Only a stored boolean true counts; a string "true" or the number 1 reads as false.
     */
    fun enabled(key: String): Boolean = prefs.all["adb.$key"] == true
}
