/*
 * Invoking suspends on owner.awaitReady and returns Unit once it completes. Any exception from
 * awaitReady propagates to whoever invoked this.
 */
package unnamed

import kotlin.coroutines.Continuation

/**
 * The engine's wait for the container's startup (jobs loaded), as a suspend lambda; kind 0 is the
 * only one. The continuation slot is R8's lambda shape and always null.
 */
class StartupSuspend(val owner: AppContainer, completion: Continuation<*>?, val kind: Int) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        owner.awaitReady()
        return Unit
    }
}
