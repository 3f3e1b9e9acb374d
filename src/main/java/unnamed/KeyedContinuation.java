/*
 * Suspended state for SegmentDownloader.classifyError that keeps a string key across the
 * suspension; resuming records the result, sets the high bit of label and calls classifyError
 * again with this object.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class KeyedContinuation extends ContinuationImpl {

    public String key;
    public Object result;
    public int label;
    public final SegmentDownloader owner;
    public KeyedContinuation(SegmentDownloader owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return this.owner.classifyError(null, this);
    }
}
