/*
 * Bridges raw binary messages to a typed ChannelMessageHandler. The codec comes from
 * channel.secondary, the decoded value goes to the handler, and the handler's answer is encoded
 * back into the messenger's reply.
 */
package unnamed;

import android.util.Log;

import java.nio.ByteBuffer;

/**
 * A message channel's handler on the messenger: decodes each message with the channel's codec and
 * encodes the handler's reply. The channel is a Coordinator of kind 4.
 */
public final class HandlerAdapter implements MessageHandler {
    public final Coordinator channel;
    public final int kind;
    public final ChannelMessageHandler handler;

    public HandlerAdapter(Coordinator channel, int kind, ChannelMessageHandler handler) {
        this.channel = channel;
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public void onMessage(ByteBuffer message, Reply reply) {
        MessageCodec codec = (MessageCodec) channel.secondary;
        try {
            handler.onMessage(codec.decodeMessage(message), answer -> reply.reply(codec.encodeMessage(answer)));
        } catch (RuntimeException e) {
            Log.e("BasicMessageChannel#" + channel.tertiary, "Failed to handle message", e);
            reply.reply(null);
        }
    }
}
