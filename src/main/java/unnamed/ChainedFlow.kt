/*
 * Routes collection to one of four strategies chosen by kind, casting source to the type that
 * strategy needs. Kinds 0 and 2 forward to another source through a TargetWrapper tagged 0 or 1,
 * and kind 1 runs a Delayer against a SafeTarget bound to the caller's coroutine context. Any
 * other kind combines an array of actions into target.
 */
package unnamed

import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class ChainedFlow(
    val kind: Int,
    val source: Any?
) : SuspendAction {
    override suspend fun collect(target: ActionTarget) {
        when (kind) {
            0 -> (source as FlowSource).collect(TargetWrapper(target, 0))
            1 -> {
                val wrapper = SafeTarget(target, coroutineContext)
                try {
                    (source as Delayer).run(wrapper)
                } finally {
                    // Release runs even when run throws or is cancelled, so the wrapper never
                    // outlives this collection.
                    wrapper.release()
                }
            }
            2 -> (source as SuspendAction).collect(TargetWrapper(target, 1))
            else -> {
                // Kinds other than 0 to 2 need source to be an Array of SuspendAction; any other
                // value throws ClassCastException here.
                val sources = source as Array<SuspendAction>
                val factory = ArrayFactory(sources)
                val transform = CombineTransform(3, null)
                val block = CombineBlock(sources, factory, transform, target, null)
                // Runs the combining block undispatched inside its own scope.
                suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
                    val scope = FlowScope(continuation.context, continuation)
                    val result = CoroutineHelpers.startUndispatched(scope, true, scope, block)
                    // Returning COROUTINE_SUSPENDED keeps collect suspended until the block
                    // resumes the continuation; otherwise collect finishes at once with Unit.
                    if (result === COROUTINE_SUSPENDED) result else Unit
                }
            }
        }
    }
}
