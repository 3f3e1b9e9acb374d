// Stands in for the message queue of androidx.datastore-core's SimpleActor: an unlimited kotlinx
// channel whose send never suspends and, as trySend does, reports a closed queue as its result.
package unnamed;

import kotlin.Unit;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.ChannelKt;

public final class Channel {
    public final kotlinx.coroutines.channels.Channel<Object> queue =
            ChannelKt.Channel(Integer.MAX_VALUE, BufferOverflow.SUSPEND, null);

    /** Unit once queued, else a ClosedSend. Java cannot call trySend; offer throws when closed. */
    public Object send(Object message) {
        try {
            if (queue.offer(message)) {
                return Unit.INSTANCE;
            }
        } catch (Throwable cause) {
            return new ClosedSend(cause);
        }
        return new ClosedSend(null);
    }
}
