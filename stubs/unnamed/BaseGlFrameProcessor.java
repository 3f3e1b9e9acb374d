// Stand-in for media3-effect's TextureManager (media3-effect is not served here): the input side
// of a GL frame pipeline, whose public calls go through the task executor.
package unnamed;

import android.graphics.Bitmap;

import androidx.media3.common.FrameInfo;
import androidx.media3.common.VideoFrameProcessingException;

public abstract class BaseGlFrameProcessor {
    public final GlTaskExecutor taskExecutor;

    public BaseGlFrameProcessor(GlTaskExecutor taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    public abstract void setOutput(ShaderFrameConsumer output);

    public abstract int getPendingCount();

    public abstract void queueInputEnd();

    public abstract void queueBitmap(Bitmap bitmap, FrameInfo frameInfo, TimestampIterator timestamps);

    public abstract void queueEndOfStream();

    /** The base keeps no frames of its own, so there is nothing more to drop. */
    public void flush() throws VideoFrameProcessingException {
    }

    public abstract void queueFlushRequest();
}
