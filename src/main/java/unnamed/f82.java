package unnamed;

import androidx.media3.common.util.Util;

/** media3's Util statics under their obfuscated name: H is intToStringMaxRadix (a Bundle field key). */
public final class f82 {
    private f82() {
    }

    public static String H(int field) {
        return Util.intToStringMaxRadix(field);
    }
}
