/*
 * Saved coroutine state for SegmentDownloader.relink, keeping its request, path, URL, error and
 * flags across suspension. invokeSuspend records the resumed value in lastInput and re-enters
 * relink with null and false placeholders and this object as the continuation.
 */
package unnamed;

import com.garvonex.usu.engine.net.FetchError;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DownloadFetchContinuation extends ContinuationImpl {
    public Object result;
    public final SegmentDownloader downloader;
    public Object lastInput;
    public JobLink request;
    public String path;
    public String url;
    public int labelBits;
    public FetchError error;
    public boolean cancelled;
    public boolean paused;

    public DownloadFetchContinuation(SegmentDownloader segmentDownloader, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.downloader = segmentDownloader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.lastInput = obj;
        // Setting the sign bit marks the next relink call as a resumption rather than a fresh
        // entry.
        this.labelBits |= Integer.MIN_VALUE;
        return this.downloader.relink(null, false, false, this);
    }
}
