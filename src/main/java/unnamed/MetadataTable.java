/*
 * Reads a FlatBuffers table through its vtable with absolute ByteBuffer reads, so the buffer's
 * position never moves.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * One emoji's entry in emoji2's flatbuffer metadata: the table starts at position in buffer.
 */
public final class MetadataTable {
    public final ByteBuffer buffer;
    public final int position;

    public MetadataTable(ByteBuffer buffer, int position) {
        this.buffer = buffer;
        this.position = position;
    }

    /** Offset of a field from position, found through the vtable; 0 when the table lacks it. */
    public int offsetOf(int vtableOffset) {
        // The int at position is a signed distance back to the vtable, whose first short is its
        // length in bytes.
        int vtable = position - buffer.getInt(position);
        // A slot beyond that length was not stored, so 0 is returned and emojiStyle reads the flag
        // as false.
        return vtableOffset < buffer.getShort(vtable) ? buffer.getShort(vtable + vtableOffset) : 0;
    }

    /** Field 6 says the emoji shows in emoji style without a variation selector. */
    public boolean emojiStyle() {
        int offset = offsetOf(6);
        return offset != 0 && buffer.get(offset + position) != 0;
    }
}
