package unnamed;

import androidx.media3.common.util.Util;

/**
 * media3's Util statics under their obfuscated name: H is intToStringMaxRadix (a Bundle field key),
 * b is EMPTY_BYTE_ARRAY.
 */
public final class f82 {
    public static final byte[] b = Util.EMPTY_BYTE_ARRAY;

    private f82() {
    }

    public static String H(int field) {
        return Util.intToStringMaxRadix(field);
    }
}
