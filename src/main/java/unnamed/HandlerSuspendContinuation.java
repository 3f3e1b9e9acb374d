/*
 * Resumption state for SegmentDownloader.onBadBody: invokeSuspend keeps the outcome in result,
 * sets the sign bit of label, and calls onBadBody again with null arguments and this object.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class HandlerSuspendContinuation extends ContinuationImpl {
    public String key;
    public final SegmentDownloader downloader;
    public int label;
    public Object result;

    public HandlerSuspendContinuation(SegmentDownloader segmentDownloader, Continuation continuation) {
        super(continuation);
        this.downloader = segmentDownloader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.downloader.onBadBody(null, null, this);
    }
}
