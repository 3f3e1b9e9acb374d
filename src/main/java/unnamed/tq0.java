package unnamed;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

/** kotlin's coroutine intrinsics under their obfuscated name. */
public final class tq0 {
    private tq0() {
    }

    public static Object getCOROUTINE_SUSPENDED() {
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
