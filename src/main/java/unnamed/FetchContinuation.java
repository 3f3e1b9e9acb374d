/*
 * Saved coroutine state for SegmentDownloader.fetchBytes, keeping the URL and error across
 * suspension. invokeSuspend records the resumed value, flags a resumption in the sign bit of
 * labelBits, and re-enters fetchBytes with null arguments and this continuation.
 */
package unnamed;

import com.garvonex.usu.engine.net.FetchError;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {
    public String url;
    public final SegmentDownloader downloader;
    public FetchError error;
    public Object result;
    public int labelBits;

    public FetchContinuation(SegmentDownloader segmentDownloader, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.downloader = segmentDownloader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.labelBits |= Integer.MIN_VALUE;
        return this.downloader.fetchBytes(null, null, this);
    }
}
