/*
 * Runs one of three settings operations by kind: writing to the context's store, or reading values
 * for items as they are or as a list of keys.
 */
package unnamed

class PageLoadTask(
    val owner: SettingsRepository,
    val items: List<*>?,
    val kind: Int
) : Delayer {
    override suspend fun run(value: Any?): Any? {
        return when (kind) {
            0 -> {
                val context = owner.context
                val store = StoreProvider.get(context)
                store.updateData(StoreEdit(BackgroundTaskLambda(items, null, 8), null, 1))
            }
            1 -> owner.readValues(items)
            else -> (owner.readValues(items) as Map<*, *>).keys.toList()
        }
    }
}
