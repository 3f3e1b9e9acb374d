/*
 * Builds URLs for the playlist parser: parse sets the builder from a resolved link, query replaces
 * that URL's query, and build wraps the result in a HostTagValue.
 */
package unnamed;

import okhttp3.HttpUrl;

/**
 * okhttp's HttpUrl.Builder as the playlist parser uses it. parse resolves a link against a base
 * (without one it must be absolute), as the builder's own internal parse does; a link that does
 * not resolve throws IllegalArgumentException.
 */
public final class MutableSegments {
    /**
     * Null until parse or the package constructor sets it, so query and build need one of those
     * called first.
     */
    private HttpUrl.Builder builder;

    public MutableSegments() {
    }

    MutableSegments(HttpUrl.Builder builder) {
        this.builder = builder;
    }

    public void parse(HostTagValue base, String input) {
        HttpUrl url = base == null ? HttpUrl.get(input) : base.httpUrl.resolve(input);
        if (url == null) {
            throw new IllegalArgumentException("not a link: " + input);
        }
        builder = url.newBuilder();
    }

    public MutableSegments query(String query) {
        builder.query(query);
        return this;
    }

    public HostTagValue build() {
        return new HostTagValue(builder.build());
    }
}
