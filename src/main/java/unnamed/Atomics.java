/*
 * Exposes the Unsafe instance held by UnsafeAccess through one static field.
 */
package unnamed;

import sun.misc.Unsafe;

/**
 * Atomic field access for the coroutine internals.
 */
public final class Atomics {
    public static final Unsafe unsafe = UnsafeAccess.UNSAFE;

    private Atomics() {
    }
}
