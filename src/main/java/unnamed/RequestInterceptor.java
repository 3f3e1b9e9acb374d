/*
 * Fills request headers in two passes: first from the request's HostState tag, if it has one, then
 * from the client's ClientIdentity. Each header is set only when it is still absent, so the tag's
 * values beat the settings. The chain then proceeds with the rebuilt request.
 */
package unnamed;

import java.io.IOException;

import kotlin.text.StringsKt;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The fetch client's application interceptor: every request gets the configured User-Agent and
 * Accept-Language, and a fetch tagged with its HostState its referer and the host's cookie. A blank setting sends nothing of its own, and a header the request already has
 * is kept, so a per-call value wins over the configured one.
 */
public final class RequestInterceptor implements Interceptor {
    public final RequestBuilder client;

    public RequestInterceptor(RequestBuilder client) {
        this.client = client;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        ClientIdentity settings = (ClientIdentity) client.target;
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // The fetch's own options (HostState) come first: the job's user agent, referer and the
        // cookies set for this host.
        HostState options = request.tag(HostState.class);
        // An untagged request skips this pass; the settings pass below still runs.
        if (options != null) {
            if (options.userAgent != null && !StringsKt.isBlank(options.userAgent) && request.header("User-Agent") == null) {
                builder.header("User-Agent", options.userAgent);
            }
            if (options.referer != null && !StringsKt.isBlank(options.referer) && request.header("Referer") == null) {
                builder.header("Referer", options.referer);
            }
            // The cookie is looked up in a snapshot, keyed by the exact request host, so a cookie
            // stored under any other host name is not sent.
            String cookie = options.cookies == null ? null : options.cookies.snapshot().get(request.url().host());
            if (cookie != null && request.header("Cookie") == null) {
                builder.header("Cookie", cookie);
            }
            // Rebuilding makes the tag's headers visible to request.header below, so the settings
            // pass does not overwrite a User-Agent that the tag has just set.
            request = builder.build();
            builder = request.newBuilder();
        }
        // settings.userAgent and acceptLanguage must be non-null: unlike the tag's values, they
        // reach isBlank without a null test.
        if (!StringsKt.isBlank(settings.userAgent) && request.header("User-Agent") == null) {
            builder.header("User-Agent", settings.userAgent);
        }
        if (!StringsKt.isBlank(settings.acceptLanguage) && request.header("Accept-Language") == null) {
            builder.header("Accept-Language", settings.acceptLanguage);
        }
        return chain.proceed(builder.build());
    }
}
