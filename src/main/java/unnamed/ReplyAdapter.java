/*
 * Turns a raw reply buffer into a message with the channel's codec and passes the message to the
 * callback; a RuntimeException from decoding or from the callback is logged and not thrown.
 */
package unnamed;

import android.util.Log;

import java.nio.ByteBuffer;

/**
 * Decodes the other side's reply with the channel's codec for the sender's callback. The channel
 * is a Coordinator of kind 4.
 */
public final class ReplyAdapter implements Reply {
    public final Coordinator channel;
    public final int kind;
    public final ChannelReply callback;

    public ReplyAdapter(Coordinator channel, int kind, ChannelReply callback) {
        this.channel = channel;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void reply(ByteBuffer reply) {
        try {
            callback.reply(((MessageCodec) channel.secondary).decodeMessage(reply));
        } catch (RuntimeException e) {
            // Catching here stops a bad reply from propagating into the code that delivered the
            // bytes.
            Log.e("BasicMessageChannel#" + channel.tertiary, "Failed to handle message reply", e);
        }
    }
}
