/*
 * Lets one suspending call be written or used in three shapes that forward to each other in a
 * ring: the raw Function2 form starts invoke(p1) on the passed continuation, invoke(p1) calls run,
 * and run calls the raw form again. An implementation must override at least one of them.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * A suspending one-argument function. Java implements and calls it as a Function2 whose second
 * argument is the continuation; Kotlin calls and implements it as suspend invoke(value) or
 * run(value). Each form defaults to the next, so an implementation overrides any one of them.
 */
interface Delayer : Function2<Any?, Any?, Any?> {
    /**
     * Returns the suspension marker when the body suspends; otherwise it returns the body's value
     * directly.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? =
        (suspend { invoke(p1) }).startCoroutineUninterceptedOrReturn(p2 as Continuation<Any?>)

    suspend fun invoke(p1: Any?): Any? = run(p1)

    suspend fun run(value: Any?): Any? = suspendCoroutineUninterceptedOrReturn { continuation ->
        invoke(value, continuation)
    }
}
