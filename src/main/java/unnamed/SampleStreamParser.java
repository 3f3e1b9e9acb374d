package unnamed;

import androidx.media3.common.ParserException;

public interface SampleStreamParser {
    void seek(long offset, int whence);

    void consume(ByteScratchBuffer slicer) throws ParserException;

    /**
     * flush and finish do nothing unless an implementation overrides them.
     */
    default void flush() {
    }

    void reset();

    void initialize(StreamInput output, StreamOutput consumer);

    default void finish() {
    }
}
