/*
 * Wraps one kotlinx continuation. A caller creates it around the suspended caller and calls
 * initCancellability. It then returns either getResult's value or the suspension marker, and
 * resumes the wrapper later exactly once.
 */
package unnamed;

import kotlin.coroutines.Continuation;

/**
 * kotlinx's CancellableContinuationImpl, held rather than extended: Kotlin code outside kotlinx
 * may not call its getResult, so the calls go through here.
 */
public final class CancellableContinuationImpl {
    public final kotlinx.coroutines.CancellableContinuationImpl<Object> impl;

    /**
     * The argument order is swapped relative to the kotlinx constructor; resumeMode is passed on
     * as given.
     */
    public CancellableContinuationImpl(int resumeMode, Continuation delegate) {
        this.impl = new kotlinx.coroutines.CancellableContinuationImpl<>(delegate, resumeMode);
    }

    /**
     * Must come before getResult so that a cancelled parent job can cancel this call.
     */
    public void initCancellability() {
        impl.initCancellability();
    }

    /** The value if the call was resumed already, else the suspension marker. */
    public Object getResult() {
        return impl.getResult();
    }

    /** result is kotlin's Result in raw form: the value itself, or ResultKt.createFailure(error). */
    public void resumeWith(Object result) {
        impl.resumeWith(result);
    }
}
