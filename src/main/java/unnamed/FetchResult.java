/*
 * An immutable holder whose constructor stores the array itself rather than copying it. Anything
 * written into buffer later is seen by readers, and only its first length bytes are meaningful.
 */
package unnamed;

/**
 * A finished fetch: the status code, the body (buffer may be longer than the body; length is its
 * valid length) and what the diagnostics noted of the response.
 */
public final class FetchResult {
    public final int code;
    public final byte[] buffer;
    public final int length;
    public final EngineStatsJson stats;

    public FetchResult(int code, byte[] buffer, int length, EngineStatsJson stats) {
        this.code = code;
        this.buffer = buffer;
        this.length = length;
        this.stats = stats;
    }
}
