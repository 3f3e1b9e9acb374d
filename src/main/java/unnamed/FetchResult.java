package unnamed;

/**
 * A finished fetch: the status code, the body (buffer may be longer than the body; size is its
 * valid length) and what the diagnostics noted of the response.
 */
public final class FetchResult {
    public final int code;
    public final byte[] buffer;
    public final int size;
    public final Object snapshot;

    public FetchResult(int code, byte[] buffer, int size, Object snapshot) {
        this.code = code;
        this.buffer = buffer;
        this.size = size;
        this.snapshot = snapshot;
    }
}
