package unnamed;

/**
 * Shared constants of the HTTP client.
 */
public final class HttpUtil {
    /** Prefix of the client's thread names, so they can be told apart in dumps. */
    public static final String LIBRARY_NAME = "OkHttp";

    /** One shared empty body instead of a new array each time. */
    public static final byte[] EMPTY_BYTES = new byte[0];

    private HttpUtil() {
    }
}
