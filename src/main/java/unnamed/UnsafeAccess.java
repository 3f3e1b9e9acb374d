/*
 * Exposes one Unsafe instance, read once by reflection when the class is initialized; if that read
 * fails, initialization fails and every later use of the class fails too.
 */
package unnamed;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * The JVM's Unsafe, for volatile reads of fields known only by offset.
 */
public final class UnsafeAccess {
    /**
     * Declared before unsafe so that the alias copies an initialized value; with the two
     * declarations swapped, unsafe would be null.
     */
    public static final Unsafe UNSAFE = load();

    /** Same instance; some callers use this name. */
    public static final Unsafe unsafe = UNSAFE;

    private UnsafeAccess() {
    }

    /** Unsafe.getUnsafe() refuses application callers, so the singleton field is read instead. */
    private static Unsafe load() {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
