/*
 * Stores where checkConnectivity stopped, so a resume re-enters it with this same frame.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds checkConnectivity's resume state; `result` keeps the value delivered on resume.
 */
public final class CheckConnectivityContinuation extends ContinuationImpl {
    public Object result;
    /**
     * The suspension point to resume at; its sign bit is set while a resume is under way.
     */
    public int label;
    public final LinkApiClient owner;

    public CheckConnectivityContinuation(LinkApiClient linkApiClient, Continuation continuation) {
        super(continuation);
        this.owner = linkApiClient;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks the next checkConnectivity call as a resume of this frame
        // rather than a fresh start.
        this.label |= 0x80000000;
        return this.owner.checkConnectivity(this);
    }
}
