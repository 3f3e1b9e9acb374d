// Stand-in for the shared_preferences Flutter plugin's Context.sharedPreferencesDataStore (its
// preferencesDataStore delegate; the plugin is not served here): one served DataStore per file, the
// file named by the app's StorageValueLoader (mode 1).
package unnamed

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import java.io.File

object StoreProvider {
    private val stores = HashMap<String, DataStore<Preferences>>()

    /** A second DataStore on the same file is refused by datastore, so each file gets one. */
    @JvmStatic
    @Synchronized
    fun get(context: Context): DataStore<Preferences> {
        val loader = StorageValueLoader(context, PreferenceDataStoreSingletonDelegate())
        val file = loader.invoke() as File
        return stores.getOrPut(file.absolutePath) {
            PreferenceDataStoreFactory.create(produceFile = { file })
        }
    }
}
