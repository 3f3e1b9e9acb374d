package unnamed;

import androidx.media3.common.util.Util;

/** R8's outlined run of media3 Bundle field keys: p makes the keys of five field numbers at once. */
public final class nb1 {
    private nb1() {
    }

    public static String[] p(int first, int second, int third, int fourth, int fifth) {
        return new String[] {Util.intToStringMaxRadix(first), Util.intToStringMaxRadix(second),
                Util.intToStringMaxRadix(third), Util.intToStringMaxRadix(fourth), Util.intToStringMaxRadix(fifth)};
    }
}
