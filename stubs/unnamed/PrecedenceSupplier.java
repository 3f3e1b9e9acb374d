// Stands in for the R8-merged lambda class of androidx.window's Version; kind 3 is its lazy
// precedence: major, minor and patch packed 32 bits apart into one BigInteger.
package unnamed;

import java.math.BigInteger;
import kotlin.jvm.functions.Function0;

public final class PrecedenceSupplier implements Function0 {
    public final int kind;
    public final Object owner;

    public PrecedenceSupplier(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        if (kind != 3) {
            throw new IllegalStateException("kind " + kind);
        }
        Version v = (Version) owner;
        return BigInteger.valueOf(v.major).shiftLeft(32).or(BigInteger.valueOf(v.minor)).shiftLeft(32)
                .or(BigInteger.valueOf(v.patch));
    }
}
