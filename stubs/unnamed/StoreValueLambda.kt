// Stand-in for the edit block of the shared_preferences Flutter plugin's DataStore setDouble (the
// plugin is not served here): the double is stored as the plugin stores doubles, as a string after
// its double prefix.
package unnamed

import kotlin.coroutines.Continuation

class StoreValueLambda(val key: Topic, val value: Double, completion: Continuation<*>?) : suspend (Any?) -> Any? {
    override suspend fun invoke(preferences: Any?): Any? {
        (preferences as TopicSubscriptions).topics[key] = SharedPreferencesPigeonEncrypter.DOUBLE_PREFIX + value
        return Unit
    }
}
