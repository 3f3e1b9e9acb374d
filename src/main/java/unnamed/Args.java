/*
 * Validates an int argument and returns it unchanged, so the check can sit inline in an assignment
 * or a constructor call.
 */
package unnamed;

/**
 * Argument checks.
 */
public final class Args {
    private Args() {
    }

    /** Returns value; throws IllegalArgumentException naming it when value is negative. */
    public static int checkNonNegative(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
        return value;
    }
}
