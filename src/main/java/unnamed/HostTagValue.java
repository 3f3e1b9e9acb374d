/*
 * Reads an okhttp HttpUrl's text, scheme, host and port once, at construction, and keeps the
 * HttpUrl itself for the query and for building a changed copy.
 */
package unnamed;

import okhttp3.HttpUrl;

/** okhttp's HttpUrl as the playlist parser reads it: url is its text. */
public final class HostTagValue {
    public final HttpUrl httpUrl;
    public final String url;
    public final String scheme;
    public final String host;
    public final int port;

    public HostTagValue(HttpUrl httpUrl) {
        this.httpUrl = httpUrl;
        this.url = httpUrl.toString();
        this.scheme = httpUrl.scheme();
        this.host = httpUrl.host();
        // okhttp fills in the scheme's default port, such as 80 or 443, when the URL names none.
        this.port = httpUrl.port();
    }

    public String query() {
        return httpUrl.query();
    }

    public MutableSegments newBuilder() {
        return new MutableSegments(httpUrl.newBuilder());
    }
}
