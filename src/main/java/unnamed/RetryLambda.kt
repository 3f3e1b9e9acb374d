/*
 * Adapts a SuspendWorker to Delayer. Branch 0 loads through the owner, and any other branch runs
 * the owner's retry policy. The argument must be a Boolean or the cast throws.
 */
package unnamed

class RetryLambda(
    val owner: SuspendWorker,
    val attemptCapture: Int,
    val branch: Int,
) : Delayer {
    override suspend fun invoke(forceRefresh: Any?): Any {
        val force = forceRefresh as Boolean
        return when (branch) {
            0 -> {
                try {
                    val result = owner.load(force)
                    QueryParam(result, force)
                } catch (e: Throwable) {
                    // Any Throwable from load becomes a FailedState instead of propagating. A
                    // forced call reports the guard's live counter; otherwise it reports the
                    // attempt captured at construction.
                    val displayAttempt = if (force) owner.guard().getCounter() else attemptCapture
                    QueryParam(FailedState(e, displayAttempt), force)
                }
            }
            else -> {
                val query = owner.retryPolicy.value.run(ScopedTaskLambda(3, null))
                val displayAttempt = if (force) owner.guard().getCounter() else attemptCapture
                RetryState(query?.hashCode() ?: 0, displayAttempt, query)
            }
        }
    }
}
