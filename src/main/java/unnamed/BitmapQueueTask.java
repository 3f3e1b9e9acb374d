/*
 * Queues one bitmap, with its frame info and timestamp iterator, onto a GlBitmapFrameProcessor's
 * input queue, then has the processor handle queued frames and clears its ended flag.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.media3.common.FrameInfo;
import androidx.media3.common.VideoFrameProcessingException;

/** Adds a new bitmap to the {@link GlBitmapFrameProcessor}. */
public final class BitmapQueueTask implements FrameTask {

    public final GlBitmapFrameProcessor processor;
    public final Bitmap bitmap;
    public final FrameInfo colorInfo;
    public final TimestampIterator timestamp;

    public BitmapQueueTask(
            GlBitmapFrameProcessor processor, Bitmap bitmap, FrameInfo colorInfo, TimestampIterator timestamp) {
        this.processor = processor;
        this.bitmap = bitmap;
        this.colorInfo = colorInfo;
        this.timestamp = timestamp;
    }

    @Override
    public void run() throws VideoFrameProcessingException {
        // An empty iterator fails here, before anything is added to the queue.
        Preconditions.checkArgument("Bitmap queued but no timestamps provided.", timestamp.hasNext());
        processor.inputQueue.add(new QueuedBitmap(bitmap, colorInfo, timestamp));
        processor.processQueuedFrame();
        processor.ended = false;
    }
}
