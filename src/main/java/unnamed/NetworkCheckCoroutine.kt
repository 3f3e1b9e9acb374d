package unnamed

class NetworkCheckCoroutine(private val name: String, private val owner : SettingsRepository, private val threshold: Double) : suspend (Any?) -> Any? {
    override suspend fun invoke(scope: Any?): Any? {
        val sql = NetworkName(name)
        val context = owner.context
        val selectionArgs = StoreProvider.get(context)
        val allScope =
            StoreValueLambda(sql, threshold, null)
        // The value of the store update is returned unchanged; name and threshold travel inside
        // the lambda.
        return selectionArgs.updateData(StoreEdit(allScope, null, 1))
    }
}
