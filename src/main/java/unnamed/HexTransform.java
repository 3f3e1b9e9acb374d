package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * Formats one byte as two lowercase hex digits, so a joined SHA-256 digest is 64 characters.
 * The app builds it with kind 0 only.
 */
public final class HexTransform implements Function1<Object, Object> {
    public final int kind;

    public HexTransform(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        return String.format("%02x", ((Byte) value) & 0xff);
    }
}
