/*
 * start suspends while the step's change is applied, then returns the PendingStep that holds its
 * deferred clean-up.
 */
package unnamed

/**
 * A step of EngineHelper.runSteps (DataStore's runMigrations as the files have it): starting it
 * applies its change and gives the clean-up that runs once every step has started.
 */
interface StepSource {
    suspend fun start(): PendingStep
}
