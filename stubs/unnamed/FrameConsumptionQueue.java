// Stand-in for media3-effect's FrameConsumptionManager (media3-effect is not served here): frames
// wait until the consuming program has room, and end of stream follows the last waiting frame.
package unnamed;

import androidx.media3.common.GlObjectsProvider;
import androidx.media3.common.GlTextureInfo;

import java.util.ArrayDeque;

/**
 * Frames wait until the consumer reports room: each onReady delivers the oldest waiting frame or,
 * with none waiting, banks one credit that queueInputFrame spends, and end of stream goes out
 * right after the last waiting frame.
 */
public final class FrameConsumptionQueue {
    private static final Object END_OF_STREAM = new Object();
    private final GlObjectsProvider glObjectsProvider;
    private final ShaderProgram consumer;
    private final TaskExecutor executor;
    // Each entry is {texture, presentation time} or END_OF_STREAM.
    private final ArrayDeque<Object> waiting = new ArrayDeque<>();
    private int consumerCapacity;

    public FrameConsumptionQueue(GlObjectsProvider glObjectsProvider, ShaderProgram consumer, TaskExecutor executor) {
        this.glObjectsProvider = glObjectsProvider;
        this.consumer = consumer;
        this.executor = executor;
    }

    public synchronized void onReady() {
        Object next = waiting.poll();
        if (next == null) {
            consumerCapacity++;
            return;
        }
        deliver((Object[]) next);
        if (waiting.peek() == END_OF_STREAM) {
            waiting.poll();
            executor.submit(consumer::signalEndOfCurrentInputStream, true);
        }
    }

    public synchronized void onFlush() {
        consumerCapacity = 0;
        waiting.clear();
    }

    public synchronized void queueInputFrame(GlTextureInfo texture, long presentationTimeUs) {
        Object[] frame = {texture, presentationTimeUs};
        if (consumerCapacity > 0) {
            consumerCapacity--;
            deliver(frame);
        } else {
            waiting.add(frame);
        }
    }

    public synchronized void signalEndOfStream() {
        if (waiting.isEmpty()) {
            executor.submit(consumer::signalEndOfCurrentInputStream, true);
        } else {
            waiting.add(END_OF_STREAM);
        }
    }

    private void deliver(Object[] frame) {
        GlTextureInfo texture = (GlTextureInfo) frame[0];
        long presentationTimeUs = (Long) frame[1];
        executor.submit(() -> consumer.queueInputFrame(glObjectsProvider, texture, presentationTimeUs), true);
    }
}
