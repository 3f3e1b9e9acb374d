/*
 * Builds a Topic from name and passes it with threshold to updateData on the store taken from the
 * owner's context, returning that call's result.
 */
package unnamed

class NetworkCheckCoroutine(private val name: String, private val owner : SettingsRepository, private val threshold: Double) : suspend (Any?) -> Any? {
    override suspend fun invoke(scope: Any?): Any? {
        val key = Topic(name)
        val context = owner.context
        val store = StoreProvider.get(context)
        val update =
            StoreValueLambda(key, threshold, null)
        return store.updateData(StoreEdit(update, null, 1))
    }
}
