/*
 * Exception for a failed link resolution that holds a reason code, a detail string and a
 * timestamp. isRetryable sorts "failed" outcomes by their detail text.
 */
package com.garvonex.usu.engine.net;

import java.util.List;

import unnamed.ContextRunner;
import unnamed.ErrorLogger;
import unnamed.StreamLinkResolver;
import unnamed.StringPrefixUtils;

/** Failure while resolving a link. */
public final class LinkError extends Exception {
    public final String reason, detail;
    public final long timestamp;

    public LinkError(long timestamp, String reason, String detail) {
        // The message is the reason alone when detail is empty, and otherwise, for example,
        // "failed: timeout". A null detail would throw here.
        super(detail.length() == 0 ? reason : ErrorLogger.concat(reason, ": ", detail));
        this.reason = reason;
        this.detail = detail;
        this.timestamp = timestamp;
    }

    /** A "failed" link caused by a timeout, an exception, HTTP 429 or an HTTP 5xx. */
    public final boolean isRetryable() {
        boolean isHttpTransientCause;
        // Any reason other than "failed" is never retryable.
        if (ContextRunner.areEqual(reason, "failed")) {
            List list = StreamLinkResolver.vidaraHosts;
            String str = detail;
            // For example, "http_503" matches the http_5 prefix and is retryable, while "http_404"
            // matches no test and is not.
            isHttpTransientCause =
                    str.equals("timeout") || str.endsWith("exception") || str.equals("http_429") || StringPrefixUtils.startsWith(str, "http_5", false);
        } else {
            isHttpTransientCause = false;
        }
        return isHttpTransientCause;
    }
}
