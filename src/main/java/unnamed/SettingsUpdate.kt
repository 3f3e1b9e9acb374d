/*
 * Reads both known settings into a map and passes it to transform. Only numbers the result holds
 * under those two keys are written, as longs; a non-map result writes nothing, and apply saves in
 * the background.
 */
package unnamed

/**
 * Replaces the stored settings with what transform makes of the current ones (setting name to
 * number), as DataStore.updateData does; only the store's own settings are written.
 */
suspend fun SettingsStore.update(transform: suspend (Any?) -> Any?) {
    val current = mapOf("adTimeoutMs" to read(SettingsStore.AD_TIMEOUT_MS), "retryCount" to read(SettingsStore.RETRY_COUNT))
    val next = transform(current) as? Map<*, *> ?: return
    val editor = preferences.edit()
    for (key in current.keys) {
        (next[key] as? Number)?.let { editor.putLong(key, it.toLong()) }
    }
    editor.apply()
}
