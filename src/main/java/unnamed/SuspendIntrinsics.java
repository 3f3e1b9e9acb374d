/*
 * Returns Kotlin's single suspension marker. A suspend call that returns this exact object has
 * suspended and will resume its continuation later, so compare against it by reference.
 */
package unnamed;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * The suspension marker as a plain static call: Kotlin code cannot call kotlin's IntrinsicsKt
 * facade, and COROUTINE_SUSPENDED itself is the Kotlin property.
 */
public final class SuspendIntrinsics {
    private SuspendIntrinsics() {
    }

    public static Object getCOROUTINE_SUSPENDED() {
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
