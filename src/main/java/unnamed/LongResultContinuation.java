/*
 * Suspended state for SegmentDownloader.waitMillis that keeps a long amount between resumptions;
 * invokeSuspend stores the result, sets the high bit of label and calls waitMillis again with 0
 * and this object.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LongResultContinuation extends ContinuationImpl {

    public Object result;
    public int label;
    public long amount;
    public final SegmentDownloader owner;

    public LongResultContinuation(SegmentDownloader owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return this.owner.waitMillis(0L, this);
    }
}
