/*
 * Contract for a video output in which every operation is optional. Each default throws
 * UnsupportedOperationException, so implementers override only what they support, and callers get
 * an exception rather than a no-op for the rest.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.Surface;

import androidx.media3.common.util.TimestampIterator;
import androidx.media3.decoder.DecoderInputBuffer;

/** Video output whose operations are optional; unsupported ones throw {@link UnsupportedOperationException}. */
public interface VideoOutput {

    default Surface getSurface() { throw new UnsupportedOperationException(); }

    default DecoderInputBuffer getFormat() { throw new UnsupportedOperationException(); }

    default boolean isReady() { throw new UnsupportedOperationException(); }

    default boolean renderFrame(long framesLeft) { throw new UnsupportedOperationException(); }

    default int getFrameCount() { throw new UnsupportedOperationException(); }

    default int copyFrame(Bitmap bitmap, TimestampIterator decoderData) { throw new UnsupportedOperationException(); }

    /**
     * Even release throws unless it is overridden.
     */
    default void release() { throw new UnsupportedOperationException(); }
}
