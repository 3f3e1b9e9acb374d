// Stand-in for the Flutter embedding's BinaryMessenger.BinaryReply (not served here).
package unnamed;

import java.nio.ByteBuffer;

public interface Reply {
    /** The encoded reply, or null when the other side has no handler. */
    void reply(ByteBuffer reply);
}
