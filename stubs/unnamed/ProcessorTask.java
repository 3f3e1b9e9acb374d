// Stand-in for media3-effect's BitmapTextureManager task lambdas (media3-effect is not served
// here), merged by kind: 0 ends the input stream (at once when no bitmap waits, else after the
// last one), 1 lets the output take one more frame, 2 flushes.
package unnamed;

import androidx.media3.common.VideoFrameProcessingException;

public final class ProcessorTask implements FrameTask {
    public final GlBitmapFrameProcessor processor;
    public final int kind;

    public ProcessorTask(GlBitmapFrameProcessor processor, int kind) {
        this.processor = processor;
        this.kind = kind;
    }

    @Override
    public void run() throws VideoFrameProcessingException {
        switch (kind) {
            case 0:
                if (processor.inputQueue.isEmpty()) {
                    processor.outputListener.signalEndOfCurrentInputStream();
                    DebugTraceLog.markStreamEnded();
                } else {
                    processor.ended = true;
                }
                return;
            case 1:
                processor.pendingFrames++;
                processor.processQueuedFrame();
                return;
            default:
                processor.flush();
        }
    }
}
