/*
 * Records on a call's UrlSource tag every URL the call visits, the last content type and the peer
 * address, one hop at a time.
 */
package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;

import kotlin.collections.CollectionsKt;
import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The fetch client's network interceptor: it sees each hop of a call, redirects included, and
 * writes the trail onto the request's UrlSource tag (a redirect keeps the tag). Calls without the
 * tag pass through untouched.
 */
public final class NetworkInterceptor implements Interceptor {
    public final RequestBuilder client;

    public NetworkInterceptor(RequestBuilder client) {
        this.client = client;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        UrlSource source = request.tag(UrlSource.class);
        // Fields are written only after proceed returns, so a hop that throws leaves the tag as it
        // was.
        Response response = chain.proceed(request);
        if (source != null) {
            String url = request.url().toString();
            // The first hop is the URL asked for; every later hop is where a redirect led.
            if (source.url.isEmpty()) {
                source.url = url;
            } else {
                // plus builds a new list, so redirects is replaced rather than changed in place.
                source.redirects = CollectionsKt.plus(source.redirects, url);
            }
            // Overwritten on every hop, so after the call it holds the last URL; without redirects
            // it equals url.
            source.finalUrl = url;
            String contentType = response.header("Content-Type");
            source.contentType = contentType == null ? "" : contentType;
            Connection connection = chain.connection();
            if (connection != null) {
                InetSocketAddress address = connection.route().socketAddress();
                // The numeric IP when the address was resolved, else the unresolved host name.
                source.name = address.getAddress() != null ? address.getAddress().getHostAddress() : address.getHostString();
            }
        }
        return response;
    }
}
