// Stand-in for datastore-preferences' Preferences edit block (the body of DataStore.edit, kind 1,
// as the app's copy names it): the transform changes a mutable copy of the stored
// preferences, which the served DataStore then writes.
package unnamed

import androidx.datastore.preferences.core.Preferences
import kotlin.coroutines.Continuation

class StoreEdit(val transform: Any?, completion: Continuation<*>?, val kind: Int) : suspend (Preferences) -> Preferences {
    override suspend fun invoke(preferences: Preferences): Preferences {
        check(kind == 1) { "StoreEdit kind $kind" }
        val edited = preferences.toMutablePreferences()
        @Suppress("UNCHECKED_CAST")
        (transform as suspend (Any?) -> Any?).invoke(TopicSubscriptions(edited))
        return edited
    }
}
