// Stands in for the shared_preferences Flutter plugin's DataStore read (getPrefs; the plugin is not
// served here): the stored values, each read back through the plugin's transform, only the keys
// allowList names when it is not null.
package unnamed

import kotlinx.coroutines.flow.first

suspend fun SettingsRepository.readValues(allowList: List<*>?): Map<String, Any> {
    val stored = StoreProvider.get(context).data.first().asMap()
    val values = LinkedHashMap<String, Any>()
    for ((key, value) in stored) {
        if (allowList == null || allowList.contains(key.name)) {
            val transformed = SharedPreferencesPigeonEncrypter.decode(value, listEncoder)
            if (transformed != null) values[key.name] = transformed
        }
    }
    return values
}
