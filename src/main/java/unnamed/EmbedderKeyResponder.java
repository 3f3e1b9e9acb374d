/*
 * Turns each Android KeyEvent into a map, encodes it with StandardMessageCodec and sends it on
 * "flutter/keydata". The engine's verdict goes to the callback when the reply arrives. handleEvent
 * returns before that, so the callback is always called later, never within the call.
 */
package unnamed;

import android.view.KeyEvent;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.StandardMessageCodec;

/**
 * The responder that sends key data to the engine on "flutter/keydata" (Flutter's
 * KeyEmbedderResponder); a reply whose first byte is non-zero means handled.
 */
public final class EmbedderKeyResponder implements KeyResponder {
    public final BinaryMessenger messenger;

    public EmbedderKeyResponder(BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    @Override
    public void handleEvent(KeyEvent event, KeyResponseCallback callback) {
        Map data = new HashMap();
        // Action up gives "up". Any other action gives "repeat" when its repeat count is above
        // zero, else "down". So a held key's second ACTION_DOWN (repeat 1) is sent as "repeat".
        data.put("type", event.getAction() == KeyEvent.ACTION_UP ? "up" : event.getRepeatCount() > 0 ? "repeat" : "down");
        data.put("timestamp", event.getEventTime());
        // physicalKey carries the scan code and logicalKey the Android key code, both boxed as
        // Integers.
        data.put("physicalKey", event.getScanCode());
        data.put("logicalKey", event.getKeyCode());
        data.put("character", event.getUnicodeChar());
        // A null or empty reply counts as not handled. The absolute get reads the first byte
        // without moving the buffer's position.
        messenger.send("flutter/keydata", StandardMessageCodec.INSTANCE.encodeMessage(data), (ByteBuffer reply) ->
                callback.onKeyEventHandled(reply != null && reply.remaining() > 0 && reply.get(reply.position()) != 0));
    }
}
