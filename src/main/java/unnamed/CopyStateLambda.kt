/*
 * Wraps a suspend step on PageLoadGuardState. Variant 0 runs next and sets the guard flag on the
 * state it returns; any other variant runs next on a copy and returns that copy.
 */
package unnamed

import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean

class CopyStateLambda(
    val next: suspend (PageLoadGuardState) -> Any?,
    val variant: Int
) : suspend (PageLoadGuardState) -> PageLoadGuardState {
    override suspend fun invoke(state: PageLoadGuardState): PageLoadGuardState {
        return when (variant) {
            0 -> {
                // The result of next must be a PageLoadGuardState, or the cast throws
                // ClassCastException.
                val newState = next.invoke(state) as PageLoadGuardState
                (newState.guard.flag as AtomicBoolean).set(true)
                newState
            }
            else -> {
                // The map is copied, so next's edits to the map never reach the caller's state.
                val newState = PageLoadGuardState(LinkedHashMap(state.asMap()), false)
                next.invoke(newState)
                newState
            }
        }
    }
}
