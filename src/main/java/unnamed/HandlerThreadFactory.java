/*
 * Supplies a new HandlerThread on each get() call; the variant picks the thread-name prefix, and
 * the priority value goes into the label with it.
 */
package unnamed;

import android.os.HandlerThread;

import com.google.common.base.Supplier;

public final class HandlerThreadFactory implements Supplier {
    public final int switching_field;
    public final int val$priority;

    public HandlerThreadFactory(int priority, int variant) {
        this.switching_field = variant;
        this.val$priority = priority;
    }

    @Override
    public final Object get() {
        // Variant 0 builds the async-adapter thread, and any other value builds the queueing
        // thread.
        switch (this.switching_field) {

            case 0:
                return new HandlerThread(CodecThreadLabel.createThreadLabel(this.val$priority, "ExoPlayer:MediaCodecAsyncAdapter:"));

            default:
                return new HandlerThread(CodecThreadLabel.createThreadLabel(this.val$priority, "ExoPlayer:MediaCodecQueueingThread:"));
        }
    }

}
