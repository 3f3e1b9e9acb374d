/*
 * One suspend method; complete may suspend, so it must be called from a coroutine.
 */
package unnamed

/** The clean-up of a started step (see StepSource); runSteps runs all of them, failures included. */
interface PendingStep {
    suspend fun complete()
}
