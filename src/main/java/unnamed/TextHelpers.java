/*
 * Builds the text and hash of data-class-style values in small steps.
 */
package unnamed;

/**
 * Pieces of data-class toString and hashCode.
 */
public final class TextHelpers {
    private TextHelpers() {
    }

    /** A builder holding the parts in order, null as "null", as string concatenation writes it. */
    public static StringBuilder beginBuilder(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb;
    }

    /** Appends value and then tail, and returns the finished text. */
    public static String appendAndFinish(StringBuilder sb, int value, String tail) {
        sb.append(value);
        sb.append(tail);
        return sb.toString();
    }

    /**
     * (hash + value.hashCode()) * multiplier; a null value adds 0, as equals treats two nulls as
     * equal.
     */
    public static int mixHash(int hash, Object value, int multiplier) {
        // With hash 1, a value whose hashCode is 97 and multiplier 31, the result is (1 + 97) * 31
        // = 3038; int arithmetic wraps on overflow.
        return (hash + (value == null ? 0 : value.hashCode())) * multiplier;
    }
}
