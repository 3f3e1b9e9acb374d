package unnamed;

import kotlin.jvm.internal.Ref;

public final class ContinuationImpl22 extends Continuation2 {
    public DownloadTask stateA;
    public java.lang.Object result;
    public int label;
    public Ref.IntRef stateE;
    public final Connection outer;
    public SegmentDownloader stateB;
    public DownloadTarget stateC;
    public StateRef stateD;
    public long timeUs;
    public StateRef stateF;
    public StateRef stateG;

    public ContinuationImpl22(Connection
            httpDataSource2, Continuation2 continuation) {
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
