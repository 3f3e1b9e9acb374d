/*
 * Callback receiving the codec adapter, the frame's presentation time in microseconds and a
 * nanoTime.
 */
package unnamed;

/** Told when the codec behind an adapter has rendered an output frame to its surface. */
public interface OnFrameRenderedListener {
    void onFrameRendered(MediaCodecAdapter codec, long presentationTimeUs, long nanoTime);
}
