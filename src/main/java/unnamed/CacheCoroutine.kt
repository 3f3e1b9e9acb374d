/*
 * A suspend function object whose behaviour is chosen by kind: 0 refreshes the source, 1 awaits
 * the source's slot and then collects its watched state items with a StateCollector, and any other
 * value prepares and fetches, returning the result.
 */
package unnamed

class CacheCoroutine(
    private val source: SuspendWorker, private val kind: Int
) : suspend (Any?) -> Any? {
    override suspend fun invoke(scope: Any?): Any? {
        return when (kind) {
            0 -> {
                source.refresh()
                Unit
            }

            1 -> {
                (source.slot.value as Awaitable).await()
                watch(source.state().items).collect(StateCollector(1, source))
                Unit
            }

            else -> run {
                // A status that is already a FinalState is returned as is, so prepare and fetch
                // are skipped.
                if (source.status.current() is FinalState) {
                    return source.status.current()
                }
                try {
                    source.prepare()
                } catch (e: Throwable) {
                    // Prepare failures are returned as a FailedState with version -1
                    // instead of being thrown.
                    return FailedState(
                        e, -1
                    )
                }
                return source.fetch(false)
            }
        }
    }
}
