/*
 * Wraps media3's SilenceSkippingAudioProcessor and forwards every AudioProcessor call to it
 * unchanged. Format negotiation, input, output and end-of-stream state all belong to the wrapped
 * processor, so callers follow the usual AudioProcessor sequence: configure, flush, then
 * queueInput and getOutput until queueEndOfStream and isEnded.
 */
package unnamed;

import androidx.media3.common.audio.AudioProcessor;
import androidx.media3.exoplayer.audio.SilenceSkippingAudioProcessor;

import java.nio.ByteBuffer;

/**
 * media3's SilenceSkippingAudioProcessor (final, so held rather than extended). The public fields
 * take the starting state a caller writes; the processor's own constructor already starts there.
 */
public final class SilenceSkippingStage implements AudioProcessor {
    /**
     * Default construction, so the processor's own default thresholds and durations apply.
     */
    public final SilenceSkippingAudioProcessor processor = new SilenceSkippingAudioProcessor();
    public int state;
    public int maybeSilenceBufferSize;
    public int paddingSize;
    public byte[] paddingBuffer;
    public byte[] maybeSilenceBuffer;

    @Override
    public AudioFormat configure(AudioFormat inputAudioFormat) throws UnhandledAudioFormatException {
        return processor.configure(inputAudioFormat);
    }

    @Override
    public boolean isActive() {
        // The stage joins the audio chain only when the wrapped processor reports itself active.
        return processor.isActive();
    }

    @Override
    public void queueInput(ByteBuffer inputBuffer) {
        processor.queueInput(inputBuffer);
    }

    @Override
    public void queueEndOfStream() {
        processor.queueEndOfStream();
    }

    @Override
    public ByteBuffer getOutput() {
        return processor.getOutput();
    }

    @Override
    public boolean isEnded() {
        return processor.isEnded();
    }

    @Override
    public void flush() {
        // Clears buffered audio and applies the last configured format, as the wrapped processor's
        // flush does.
        processor.flush();
    }

    @Override
    public void reset() {
        processor.reset();
    }
}
