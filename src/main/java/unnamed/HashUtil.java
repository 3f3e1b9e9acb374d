package unnamed;

/**
 * Steps of a data-class hashCode. The running hash is already multiplied, so each step adds the
 * field's hash and multiplies again: (hash + field.hashCode()) * multiplier.
 */
public final class HashUtil {
    private HashUtil() {
    }

    public static int mixInt(int value, int hash, int multiplier) {
        return (hash + Integer.hashCode(value)) * multiplier;
    }

    public static int mixLong(long value, int hash, int multiplier) {
        return (hash + Long.hashCode(value)) * multiplier;
    }
}
