// Stand-in for the Flutter embedding's MessageCodec (not served here).
package unnamed;

import java.nio.ByteBuffer;

public interface MessageCodec {
    /** Null encodes to null. */
    ByteBuffer encodeMessage(Object message);

    Object decodeMessage(ByteBuffer message);
}
