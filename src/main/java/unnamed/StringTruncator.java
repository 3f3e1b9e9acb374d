/*
 * An empty abstract base class that carries two unrelated static helpers, a length cut and a
 * volume clamp.
 */
package unnamed;

/**
 * Base of the flow slots (BaseTask extends it), and home of two static helpers that were merged
 * into the same name.
 */
public abstract class StringTruncator {
    protected StringTruncator() {
    }

    /** The first max characters of text, or text itself when it is no longer. */
    public static String truncate(int max, String text) {
        // When text is longer, max must not be negative or substring throws. Example: truncate(3,
        // "abcdef") is "abc".
        return text.length() <= max ? text : text.substring(0, max);
    }

    /** A player volume kept within 0..1, so a caller's out-of-range value can't over-amplify. */
    public static float clamp(float volume) {
        // Example: 1.5 becomes 1.0, -0.2 becomes 0.0, and 0.4 stays 0.4.
        return Math.max(0.0f, Math.min(1.0f, volume));
    }
}
