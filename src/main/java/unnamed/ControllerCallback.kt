/*
 * Runs when the flow closes and removes its listener from the controller's tracker under the
 * tracker lock; kind is never read.
 */
package unnamed

/**
 * The close block of a constraint controller's flow. Kind 1, the only one in use, unregisters the
 * flow's listener and stops the tracker once no listener is left (ConstraintTracker.removeListener).
 */
class ControllerCallback(
    val controller: ConstraintController,
    val kind: Int,
    val listener: ConstraintStateListener,
) : () -> Unit {
    override fun invoke() {
        val tracker = controller.tracker
        // Holding the lock keeps the removal and the emptiness check together, so a listener added
        // concurrently is not left with a stopped tracker.
        synchronized(tracker.lock) {
            // When the listener is already gone, remove returns false, so a repeated call never
            // stops tracking.
            if (tracker.listeners.remove(listener) && tracker.listeners.isEmpty()) {
                tracker.stopTracking()
            }
        }
    }
}
