package unnamed;

import com.google.common.base.Objects;

/** guava's Objects statics under their obfuscated name: o is equal (null-safe equality). */
public final class zg2 {
    private zg2() {
    }

    public static boolean o(Object first, Object second) {
        return Objects.equal(first, second);
    }
}
