/*
 * Long addition that clamps instead of wrapping.
 */
package unnamed;

/**
 * Time arithmetic that saturates instead of wrapping.
 */
public final class TimeMath {
    private TimeMath() {
    }

    /**
     * a + b, clamped to Long.MAX_VALUE or Long.MIN_VALUE on overflow, so an "until" time built
     * from a huge duration stays far in the future rather than turning negative.
     */
    public static long add(long a, long b) {
        long sum = a + b;
        // Overflow only happens when a and b share a sign and the sum's sign differs, which makes
        // both XORs negative; Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE and is returned as
        // Long.MAX_VALUE.
        if (((a ^ sum) & (b ^ sum)) < 0) {
            return a < 0 ? Long.MIN_VALUE : Long.MAX_VALUE;
        }
        return sum;
    }
}
