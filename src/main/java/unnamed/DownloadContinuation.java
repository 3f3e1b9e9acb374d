/*
 * Holds a suspended download call's saved locals and its resume point. On resume, invokeSuspend
 * stores the value, marks label as a re-entry and calls download on outer again, which reads its
 * state back from this object instead of from its null arguments.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Ref;

public final class DownloadContinuation extends ContinuationImpl {
    public DownloadTask stateA;
    public java.lang.Object result;
    /**
     * The resume point; a set sign bit means a resumed re-entry rather than a first call.
     */
    public int label;
    public Ref.IntRef stateE;
    public final Connection outer;
    public SegmentDownloader stateB;
    public DownloadTarget stateC;
    public StateRef stateD;
    public long timeUs;
    public StateRef stateF;
    public StateRef stateG;

    public DownloadContinuation(Connection
            httpDataSource2, Continuation continuation) {
        super(continuation);
        this.outer = httpDataSource2;
    }

    @Override
    public final java.lang.Object invokeSuspend(java.lang.Object series) {
        this.result = series;
        // Sets the top bit so label turns negative, then re-enters download with null arguments
        // and this object, which carries the resumed value and saved state.
        this.label |= Integer.MIN_VALUE;
        return this.outer.download((DownloadTask) null, (SegmentDownloader) null, (DownloadTarget) null, this);
    }
}
