// Stand-in for the Flutter embedding's BinaryMessenger.BinaryMessageHandler (not served here).
package unnamed;

import java.nio.ByteBuffer;

public interface MessageHandler {
    void onMessage(ByteBuffer message, Reply reply);
}
