package unnamed;

import android.graphics.Bitmap;

import androidx.media3.common.VideoFrameProcessingException;

/** Adds a new bitmap to the {@link GlBitmapFrameProcessor}. */
public final class BitmapQueueTask implements Task {

    public final GlBitmapFrameProcessor processor;
    public final Bitmap bitmap;
    public final ColorInfo colorInfo;
    public final FrameMetadata timestamp;

    public BitmapQueueTask(
            GlBitmapFrameProcessor processor, Bitmap bitmap, ColorInfo colorInfo, FrameMetadata timestamp) {
        this.processor = processor;
        this.bitmap = bitmap;
        this.colorInfo = colorInfo;
        this.timestamp = timestamp;
    }

    @Override
    public void run() throws VideoFrameProcessingException {
        // Checked before queueing, so a failing check leaves the input queue unchanged.
        Preconditions.checkArgument("Bitmap queued but no timestamps provided.", timestamp.getTimestamp());
        processor.inputQueue.add(new QueuedFrame(bitmap, colorInfo, timestamp));
        processor.processQueuedFrame();
        // Cleared after processing, so a new bitmap reopens an input stream previously marked
        // ended.
        processor.inputStreamEnded = false;
    }
}
