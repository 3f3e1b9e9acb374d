/*
 * Contract for turning a value into a ByteBuffer and back again.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface BufferCodec {
    ByteBuffer encode(Object value);

    Object decode(ByteBuffer buffer);
}
