/*
 * Builds channels for code that passes kotlin-style default flags instead of leaving arguments
 * out.
 */
package unnamed;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelKt;

/**
 * kotlinx's Channel(capacity, onBufferOverflow) factory as a static call.
 */
public final class ChannelFactory {
    private ChannelFactory() {
    }

    /**
     * defaults is kotlin's default-argument mask: bit 2 takes the default overflow, SUSPEND. No
     * caller passes an undelivered-element handler.
     */
    public static Channel create(int capacity, BufferOverflow overflow, int defaults) {
        // Example: create(16, null, 2) builds a 16-slot channel that suspends senders when full. A
        // mask without bit 2 uses overflow exactly as passed.
        if ((defaults & 2) != 0) {
            overflow = BufferOverflow.SUSPEND;
        }
        // With no handler, an element that is never delivered is simply dropped.
        return ChannelKt.Channel(capacity, overflow, null);
    }
}
