/*
 * A single-method task whose run may throw AudioSink.InitializationException, a checked exception
 * callers must handle.
 */
package unnamed;

import androidx.media3.exoplayer.audio.AudioSink;

/** A task that MediaCodecAdapter.runTask runs; it may fail the way audio sink setup fails. */
public interface ThrowingRunnable {
    void run() throws AudioSink.InitializationException;
}
