// Stand-in for the Flutter embedding's KeyEventChannel (not served here): each key event goes to
// "flutter/keyevent" as a map; the reply map's "handled" says whether the framework used it.
package unnamed;

import android.view.KeyEvent;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.StandardMessageCodec;

public final class KeyEventChannel {
    public interface EventResponseHandler {
        void onFrameworkResponse(boolean isEventHandled);
    }

    public final BinaryMessenger messenger;

    public KeyEventChannel(BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    public void sendFlutterKeyEvent(KeyEvent event, boolean isKeyUp, EventResponseHandler handler) {
        Map message = new HashMap();
        message.put("type", isKeyUp ? "keyup" : "keydown");
        message.put("keymap", "android");
        message.put("flags", event.getFlags());
        message.put("codePoint", event.getUnicodeChar());
        message.put("keyCode", event.getKeyCode());
        message.put("scanCode", event.getScanCode());
        message.put("metaState", event.getMetaState());
        message.put("repeatCount", event.getRepeatCount());
        // Flutter's channel encodes this map as JSON and also sends fields such as plainCodePoint,
        // source and deviceId; here the standard codec carries only these.
        messenger.send("flutter/keyevent", StandardMessageCodec.INSTANCE.encodeMessage(message), (ByteBuffer reply) -> {
            // No answer (no handler on the other side) counts as not handled.
            Object decoded = StandardMessageCodec.INSTANCE.decodeMessage(reply);
            boolean handled = decoded instanceof Map && Boolean.TRUE.equals(((Map) decoded).get("handled"));
            handler.onFrameworkResponse(handled);
        });
    }
}
