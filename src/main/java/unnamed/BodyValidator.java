/*
 * Compares a response's status, Content-Range and declared length against the bytes actually
 * received, and names the first disagreement.
 */
package unnamed;

import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.RegexOption;
import kotlin.text.StringsKt;

/**
 * Checks that a fetched body is all that its response promised.
 */
public final class BodyValidator {
    private BodyValidator() {
    }

    /** "bytes first-last/total"; groups 1 to 3, the total may be "*" (unknown). */
    public static final Regex CONTENT_RANGE = new Regex("bytes\\s+(\\d+)-(\\d+)/(\\d+|\\*)", RegexOption.IGNORE_CASE);

    /**
     * "" when received agrees with the status, the Content-Range and the length (0 = unknown);
     * otherwise what disagrees. A 206 must carry a range whose span is the received count.
     */
    public static String check(int code, String contentRange, long length, long received) {
        // Only a partial response is held to its range; every other status goes straight to the
        // length check.
        if (code == 206) {
            // The header is trimmed and must match as a whole, so a missing header and one in any
            // other shape both give no_range.
            MatchResult match = contentRange == null ? null : CONTENT_RANGE.matchEntire(StringsKt.trim(contentRange).toString());
            if (match == null) {
                return "no_range";
            }
            // toLongOrNull gives null for digits too many for a long, and that then counts as a
            // range mismatch.
            Long first = StringsKt.toLongOrNull(match.getGroupValues().get(1));
            Long last = StringsKt.toLongOrNull(match.getGroupValues().get(2));
            // The range is inclusive: bytes 0-99/1000 spans 100, so received must be exactly 100.
            // The total after the slash is not compared.
            if (first == null || last == null || last < first || last - first + 1L != received) {
                return "range_mismatch";
            }
        }
        // Example: length 100 with received 90 gives short, and with 120 it gives long. A length
        // of 0 or less skips this check.
        if (length > 0L && received != length) {
            return received < length ? "short" : "long";
        }
        return "";
    }
}
