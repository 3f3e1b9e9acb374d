/*
 * Adds no state or behaviour: every resume, cancel and result path is the base class's, and
 * PermitWaiter keeps one to resume its caller.
 */
package unnamed;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CancellableContinuationImpl;

/**
 * kotlinx's CancellableContinuationImpl, built with the resume mode first as its callers pass it.
 */
public final class PendingContinuation extends CancellableContinuationImpl {
    public PendingContinuation(int resumeMode, Continuation delegate) {
        super(delegate, resumeMode);
    }
}
