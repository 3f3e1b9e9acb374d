/*
 * Suspended state for SegmentDownloader.delayBy that keeps an int state and three longs (position,
 * length, remaining) across suspensions; resuming stores the result, sets the high bit of label
 * and calls delayBy again with this object.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LongStateContinuation extends ContinuationImpl {

    public int label;
    public Object result;
    public int state;
    public long position;
    public long length;
    public long remaining;
    public final SegmentDownloader owner;

    public LongStateContinuation(SegmentDownloader owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return this.owner.delayBy(0L, this);
    }
}
