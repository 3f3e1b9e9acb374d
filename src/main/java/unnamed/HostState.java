package unnamed;

/**
 * Per-label fetch options that the registry looks up and hands to each fetch (RequestBuilder calls
 * them FetchOptions); the fetch tags its request with them for RequestInterceptor: the job's
 * referer and user agent (null: none of its own) and the cookies the Dart side set for hosts.
 */
public final class HostState {
    public final String referer;
    public final String userAgent;
    public final CookieJar cookies;

    public HostState(String referer, String userAgent, CookieJar cookies) {
        this.referer = referer;
        this.userAgent = userAgent;
        this.cookies = cookies;
    }
}
