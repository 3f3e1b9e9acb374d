/*
 * copyTo reads until in reaches end of stream and returns the total number of bytes copied.
 * IOExceptions from either stream propagate to the caller.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public final class StreamsKt {
    private StreamsKt() {
    }

    /** Copies all of in to out with a buffer of bufferSize bytes; neither stream is closed. */
    public static long copyTo(InputStream in, OutputStream out, int bufferSize) {
        return kotlin.io.ByteStreamsKt.copyTo(in, out, bufferSize);
    }
}
