// Stand-in for the Flutter embedding's BinaryMessenger (not served here).
package unnamed;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    /** Sends message to the Dart side of channel; callback gets Dart's reply, null when none answers. */
    void send(String channel, ByteBuffer message, Reply callback);

    /** Native handler of messages that the Dart side sends on channel; null removes it. */
    void setMessageHandler(String channel, MessageHandler handler);
}
