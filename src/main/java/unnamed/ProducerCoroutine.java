/*
 * Constructed with a channel and then started with a block; the block sends through this scope,
 * and however the coroutine ends, onCompleted or onCancelled closes the channel for the consumer.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelCoroutine;
import kotlinx.coroutines.channels.ProducerScope;

/**
 * kotlinx's ProducerCoroutine, the coroutine behind produce and callbackFlow. kotlinx keeps that
 * class private, so this one is built the same way on the same base: completion closes the
 * channel, a failure closes it with the cause.
 */
public final class ProducerCoroutine extends ChannelCoroutine<Object> implements ProducerScope<Object> {
    public ProducerCoroutine(CoroutineContext parentContext, Channel<Object> channel) {
        // The two true flags are the base's initParentJob and active arguments, so the coroutine
        // is tied to its parent and counts as active at once.
        super(parentContext, channel, true, true);
    }

    @Override
    protected void onCompleted(Unit value) {
        get_channel().close(null);
    }

    @Override
    protected void onCancelled(Throwable cause, boolean handled) {
        // close returns false when the channel was already closed; if no handler took the failure
        // either, it goes to the context's exception handler rather than being lost.
        boolean processed = get_channel().close(cause);
        if (!processed && !handled) {
            CoroutineExceptionHandlerKt.handleCoroutineException(getContext(), cause);
        }
    }

    /**
     * start(mode, this, block) for a block that Kotlin code types as a suspend function, which
     * it cannot pass where kotlinx's start expects one with this receiver.
     */
    public void start(CoroutineStart mode, ProducerCoroutine receiver, Object block) {
        super.start(mode, receiver, (Function2) block);
    }

    /**
     * trySend for Java callers, which cannot call it by its JVM name: offer is trySend that
     * throws once the channel is closed, and a closed channel drops the value as trySend does.
     */
    public void trySendValue(Object value) {
        try {
            offer(value);
        } catch (Throwable closed) {
            // Dropped, as trySend drops it.
        }
    }
}
