/*
 * Handles a failed fetch attempt. It bumps the shared retry counter, stores the downloader's
 * current elapsed time, zeroes the reset holder, and records the retry with this attempt number,
 * the error's reason and host, and the message.
 */
package unnamed;

import com.garvonex.usu.engine.net.FetchError;

import kotlin.Unit;

public final class FetchRetryHandler implements Delayer {
    public final int attempt;
    public final IntBox retryCounter;
    public final SegmentDownloader session;
    public final LongBox resetHolder;
    public final LongBox elapsedHolder;

    public FetchRetryHandler(
            IntBox retryCounter,
            LongBox elapsedHolder,
            SegmentDownloader session,
            LongBox resetHolder,
            int attempt
    ) {
        this.retryCounter = retryCounter;
        this.elapsedHolder = elapsedHolder;
        this.session = session;
        this.resetHolder = resetHolder;
        this.attempt = attempt;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        FetchError error = (FetchError)p0;
        String message = (String)p1;

        // A null error or message throws here, before any shared box is changed.
        error.getClass();

        message.getClass();

        // The boxes are shared with whoever built this handler, so the count, elapsed time and
        // reset value are visible to them after each retry.
        ++this.retryCounter.value;

        SegmentDownloader downloader = this.session;
        long elapsed = ((Number)downloader.metrics.elapsed.invoke()).longValue();
        this.elapsedHolder.value = elapsed;

        this.resetHolder.value = 0L;

        String reason = downloader.reasonOf(error);

        String host = error.host;
        downloader.recordRetry(this.attempt, reason, message, host);
        return Unit.INSTANCE;
    }
}
