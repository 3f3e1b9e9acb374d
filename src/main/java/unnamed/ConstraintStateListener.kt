/*
 * Converts each raw tracker reading into a constraints state and pushes it into a producer
 * channel. The controller decides the outcome: a constrained value yields a not-met state carrying
 * the controller's reason, otherwise the state is met.
 */
package unnamed

import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.ConstraintsState
import kotlinx.coroutines.channels.ProducerScope

/**
 * The tracker listener behind a constraint controller's flow (WorkManager's
 * BaseConstraintController.track): each new tracker value goes to the flow as met or not met.
 */
class ConstraintStateListener(
    val controller: ConstraintController,
    val producer: ProducerScope<ConstraintsState>,
) : ConstraintListener<Any?> {
    /**
     * The result of trySend is ignored, so a state that cannot be delivered, for example after the
     * channel closes, is dropped silently.
     */
    override fun onConstraintChanged(value: Any?) {
        val state = if (controller.isConstrained(value)) {
            // The reason is fetched from the controller again on every change, not cached.
            ConstraintsState.ConstraintsNotMet(controller.reason())
        } else {
            ConstraintsState.ConstraintsMet
        }
        // Trackers call this from their own threads; trySend never suspends.
        producer.trySend(state)
    }
}
