/*
 * Public bridge whose constructor passes arity and completion straight to Kotlin's SuspendLambda.
 * Subclasses still supply invokeSuspend.
 */
package unnamed;

import kotlin.coroutines.Continuation;

/**
 * kotlin's SuspendLambda. That class is internal to Kotlin code, so the Kotlin files of this
 * package (CoroutineBlock) can extend it only through this public Java subclass.
 */
public abstract class SuspendLambda extends kotlin.coroutines.jvm.internal.SuspendLambda {
    public SuspendLambda(int arity, Continuation completion) {
        super(arity, completion);
    }
}
