/*
 * One suspending method. Implementations decide how the work done in block is committed as a
 * single change.
 */
package unnamed

/**
 * Runs the starting of all steps as one change (DataStore's updateData in runMigrations), so the
 * steps' clean-ups only run after it succeeded.
 */
interface StepRunner {
    suspend fun execute(block: suspend () -> Unit)
}
