/*
 * Passes each adapter call straight to a started MediaCodec with zero timeouts, so dequeues never
 * block. Its only state maps an input index to the buffer getInputBuffer last handed out.
 * queueInputBuffer reads that buffer's write position to size the data. flush and release empty
 * the map because the codec takes every buffer back then. Pending-buffer lists get no handling,
 * since every buffer reaches the codec when it is queued.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;

import androidx.media3.decoder.CryptoInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A codec adapter that calls its started MediaCodec directly on the caller's thread (media3's
 * synchronous adapter), as SteeringManifestParser.createCodecAdapter returns it.
 */
public final class SyncCodecAdapter implements MediaCodecAdapter {
    public final MediaCodec codec;
    /** The configuration's loudness role, handed on unchanged; nothing in the tree reads it. */
    public final LegacyStore legacyStore;
    /**
     * Input buffers handed out by index: a queued buffer's size is how far the caller filled it,
     * and MediaCodec would hand out a cleared buffer if asked again.
     */
    private final HashMap<Integer, ByteBuffer> inputBuffers = new HashMap<>();

    public SyncCodecAdapter(MediaCodec codec, LegacyStore legacyStore) {
        this.codec = codec;
        this.legacyStore = legacyStore;
    }

    @Override
    public int dequeueInputBufferIndex() {
        // With a zero timeout a negative index comes back at once when no input buffer is free.
        return codec.dequeueInputBuffer(0L);
    }

    /** Skips the deprecated buffers-changed signal, which carries no buffer. */
    @Override
    public int dequeueOutputBuffer(MediaCodec.BufferInfo bufferInfo) {
        int index;
        do {
            // Other negative codes, such as a format change or try-again, go back to the caller;
            // only buffers-changed is looped past.
            index = codec.dequeueOutputBuffer(bufferInfo, 0L);
        } while (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED);
        return index;
    }

    @Override
    public MediaFormat getOutputFormat() {
        return codec.getOutputFormat();
    }

    @Override
    public ByteBuffer getInputBuffer(int index) {
        ByteBuffer buffer = codec.getInputBuffer(index);
        // Kept so the later queue call can read how far the caller wrote; a second get for the
        // same index replaces the entry.
        inputBuffers.put(index, buffer);
        return buffer;
    }

    @Override
    public ByteBuffer getOutputBuffer(int index) {
        return codec.getOutputBuffer(index);
    }

    /** The data runs from offset to where the caller stopped writing the buffer. */
    @Override
    public void queueInputBuffer(int index, int offset, long presentationTimeUs, int flags) {
        ByteBuffer buffer = inputBuffers.remove(index);
        // A caller that wrote 100 bytes from offset 0 leaves position 100, so 100 bytes are
        // queued. An index never fetched through getInputBuffer queues 0 bytes.
        int size = buffer == null ? 0 : buffer.position() - offset;
        codec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
    }

    @Override
    public void queueSecureInputBuffer(int index, CryptoInfo cryptoInfo, long presentationTimeUs, int flags) {
        // The entry is dropped so the index starts fresh; the secure call takes its sizes from the
        // CryptoInfo, at offset 0.
        inputBuffers.remove(index);
        codec.queueSecureInputBuffer(index, 0, cryptoInfo.getFrameworkCryptoInfo(), presentationTimeUs, flags);
    }

    @Override
    public void flush() {
        inputBuffers.clear();
        codec.flush();
    }

    @Override
    public void release() {
        inputBuffers.clear();
        codec.release();
    }

    @Override
    public void setOutputSurface(Surface surface) {
        codec.setOutputSurface(surface);
    }

    @Override
    public void setParameters(Bundle bundle) {
        codec.setParameters(bundle);
    }

    @Override
    public void releaseOutputBuffer(long renderTimeStampNs, int index) {
        // The interface takes the time first; MediaCodec takes the index first and renders the
        // buffer at that timestamp.
        codec.releaseOutputBuffer(index, renderTimeStampNs);
    }

    /** Gives the buffer back without rendering it. */
    @Override
    public void releaseOutputIndex(int index) {
        codec.releaseOutputBuffer(index, false);
    }

    @Override
    public void setVideoScalingMode(int scalingMode) {
        codec.setVideoScalingMode(scalingMode);
    }

    @Override
    public void setOnFrameRenderedListener(OnFrameRenderedListener listener, Handler handler) {
        // The callback's codec argument is swapped for this adapter, so listeners see the object
        // they registered with.
        codec.setOnFrameRenderedListener(
                (renderedCodec, presentationTimeUs, nanoTime) -> listener.onFrameRendered(this, presentationTimeUs, nanoTime),
                handler);
    }

    @Override
    public void signalEndOfInputStream() {
        codec.signalEndOfInputStream();
    }

    /** Each buffer is queued when the caller queues it, so none are ever pending here. */
    @Override
    public void setPendingBuffers(ArrayList pendingInputBuffers) {
    }

    /** Each buffer is queued when the caller queues it, so none are ever pending here. */
    @Override
    public void queuePendingBuffers(ArrayList pendingInputBuffers) {
    }
}
