/*
 * Turns queued bitmaps into GL texture frames for a downstream shader, emitting one frame per
 * timestamp of each bitmap. The public queue methods wrap their work in tasks and submit them to
 * taskExecutor. processQueuedFrame looks at the head bitmap without removing it, uploads it to a
 * texture on its first timestamp and sends one frame per call while pendingFrames allows. After
 * the bitmap's last timestamp it recycles the bitmap, and once the queue is empty with ended set
 * it signals the end of the stream. inputQueue, textureLoaded, pendingFrames, ended and glTexture
 * are shared between these steps and are cleared together by flush.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Gainmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Build;

import androidx.media3.common.Format;
import androidx.media3.common.FrameInfo;
import androidx.media3.common.GlObjectsProvider;
import androidx.media3.common.GlTextureInfo;
import androidx.media3.common.VideoFrameProcessingException;
import androidx.media3.common.util.GlUtil;

import java.util.LinkedHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public final class GlBitmapFrameProcessor extends BaseGlFrameProcessor {
    public ShaderFrameConsumer outputListener;
    public final LinkedBlockingQueue<QueuedBitmap> inputQueue;
    public final boolean enableHdr;
    public final GlObjectsProvider glManager;
    public GlTextureInfo glTexture;
    /**
     * The number of frames the output may still take. processQueuedFrame sends nothing while it is
     * 0 and takes one off per frame sent.
     */
    public int pendingFrames;
    public boolean ended;
    /**
     * Whether the bitmap at the head of inputQueue is already in glTexture, so later timestamps of
     * the same bitmap skip the upload.
     */
    public boolean textureLoaded;

    /** Creates a new instance. */
    public GlBitmapFrameProcessor(GlObjectsProvider glManager, GlTaskExecutor taskExecutor, boolean enableHdr) {
        super(taskExecutor);
        this.glManager = glManager;
        inputQueue = new LinkedBlockingQueue<>();
        this.enableHdr = enableHdr;
    }

    @Override
    public final void setOutput(ShaderFrameConsumer outputListener) {
        // A new output starts with no capacity, so no frame reaches it until pendingFrames is
        // raised again.
        pendingFrames = 0;
        this.outputListener = outputListener;
    }

    @Override
    public final int getPendingCount() {
        return 0;
    }

    @Override
    public final void queueInputEnd() {
        ProcessorTask task = new ProcessorTask(this, 1);
        // Like queueBitmap, queueEndOfStream and queueFlushRequest, this only hands a task to
        // taskExecutor instead of changing the processor state directly.
        taskExecutor.submit(task, true);
    }

    @Override
    public final void queueBitmap(Bitmap bitmap, FrameInfo frameInfo, TimestampIterator timestamps) {
        BitmapQueueTask task = new BitmapQueueTask(this, bitmap, frameInfo, timestamps);
        taskExecutor.submit(task, true);
    }

    @Override
    public final void queueEndOfStream() {
        ProcessorTask task = new ProcessorTask(this, 0);
        taskExecutor.submit(task, true);
    }

    @Override
    public final void flush() throws VideoFrameProcessingException {
        inputQueue.clear();
        textureLoaded = false;
        ended = false;
        pendingFrames = 0;
        // Releasing the texture and clearing textureLoaded make the next bitmap upload fresh.
        if (glTexture != null) {
            try {
                glTexture.release();
            } catch (GlUtil.GlException e) {
                throw VideoFrameProcessingException.from(e, -9223372036854775807L);
            }
            glTexture = null;
        }
        super.flush();
    }

    @Override
    public final void queueFlushRequest() {
        ProcessorTask task = new ProcessorTask(this, 2);
        taskExecutor.submit(task, true);
    }

    public final void processQueuedFrame() throws VideoFrameProcessingException {
        GlTextureInfo texture;
        // Returns with nothing to do when no bitmap is queued or the output has no capacity.
        if (inputQueue.isEmpty() || pendingFrames == 0) {
            return;
        }
        // element() looks at the head without removing it; the bitmap stays queued until its last
        // timestamp is used.
        QueuedBitmap inputFrame = inputQueue.element();

        FrameInfo source = inputFrame.frameInfo;
        TimestampIterator destination = inputFrame.timestamps;
        Preconditions.checkState(destination.hasNext());

        long offsetUs = inputFrame.frameInfo.offsetToAddUs;
        Preconditions.checkState(destination.hasNext());
        // The index is read and then advanced, so the first frame uses index 0. The time is
        // offsetToAddUs plus round(frameDurationUs * index); for example, a duration of 40000 µs,
        // index 2 and an offset of 1000000 give 1080000 µs.
        int frameIndex = destination.index;
        destination.index = frameIndex + 1;
        long frameOffset = Math.round(destination.frameDurationUs * frameIndex);
        Preconditions.checkState(frameOffset >= 0L);
        long presentationTimeUs = frameOffset + offsetUs;
        // The upload happens once per bitmap; every later timestamp of the same bitmap reuses
        // glTexture.
        if (!textureLoaded) {
            textureLoaded = true;
            Bitmap bitmap = inputFrame.bitmap;
            try {
                // The previous bitmap's texture is released before a new texture name is generated
                // for this one.
                if (glTexture != null) {
                    glTexture.release();
                }
                int[] textureIds = new int[1];
                GLES20.glGenTextures(1, textureIds, 0);
                Preconditions.checkGlError();
                int textureId = textureIds[0];
                Preconditions.checkSize(bitmap.getWidth(), bitmap.getHeight());
                Preconditions.checkTexParameters(3553, textureId, 9729);
                // Uploads the bitmap as mip level 0 of the new texture.
                GLUtils.texImage2D(3553, 0, bitmap, 0);
                Preconditions.checkGlError();
                Format format = source.format;
                // The texture info takes its width and height from the frame's Format rather than
                // from the bitmap, and has no framebuffer or renderbuffer (-1).
                glTexture =
                        new GlTextureInfo(
                                textureId,
                                -1,
                                -1,
                                format.width,
                                format.height);
                // Gain maps exist only from API 34, so older devices never pass one on.
                if (Build.VERSION.SDK_INT >= 34 && bitmap.hasGainmap()) {
                    ShaderFrameConsumer output = outputListener;
                    output.getClass();
                    Gainmap gainmap = bitmap.getGainmap();
                    gainmap.getClass();
                    output.setGainmap(gainmap);
                }
                // HDR input requires the output config mode to be 1; otherwise checkState throws.
                // The output is then switched to HDR with no conversion to SDR.
                if (enableHdr) {
                    ShaderFrameConsumer output = outputListener;
                    output.getClass();
                    Preconditions.checkState(output.config.mode == 1);
                    output.useHdrOutput = true;
                    output.convertToSdr = false;
                }
            } catch (GlUtil.GlException e) {
                throw VideoFrameProcessingException.from(e, -9223372036854775807L);
            }
        }
        pendingFrames--;
        ShaderProgram consumer = outputListener;
        consumer.getClass();
        texture = glTexture;
        texture.getClass();
        consumer.queueInputFrame(glManager, texture, presentationTimeUs);
        Format frameFormat = source.format;
        LinkedHashMap traceEvents = DebugTraceLog.events;
        // Empty block: only acquires and releases the trace lock.
        synchronized (DebugTraceLog.class) {
        }
        // After the last timestamp the next bitmap must upload again, so textureLoaded is cleared
        // and the finished bitmap is removed and recycled. A bitmap with three timestamps is
        // therefore removed on the third call.
        if (!inputFrame.timestamps.hasNext()) {
            textureLoaded = false;
            inputQueue.remove().bitmap.recycle();
            // End of stream is signalled only once all queued bitmaps are used up. Resetting ended
            // afterwards stops a later empty pass from signalling again.
            if (inputQueue.isEmpty() && ended) {
                ShaderProgram endConsumer = outputListener;
                endConsumer.getClass();
                endConsumer.signalEndOfCurrentInputStream();
                DebugTraceLog.markStreamEnded();
                ended = false;
            }
        }
    }
}
