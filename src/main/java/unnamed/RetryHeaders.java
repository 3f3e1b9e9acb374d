/*
 * Parses a Retry-After value into a non-negative wait, returned as milliseconds or as whole
 * seconds depending on mode.
 */
package unnamed;

import java.util.Date;

import kotlin.text.StringsKt;
import okhttp3.internal.http.DatesKt;

/**
 * Reads a Retry-After header, given as delta-seconds or as an HTTP date (RFC 9110 10.2.3).
 */
public final class RetryHeaders {
    private RetryHeaders() {
    }

    /**
     * The wait the header asks for, never negative; 0 when it is missing or unreadable. Bit 4 of
     * mode gives milliseconds (6, the error's wait), otherwise whole seconds (2, its hint).
     */
    public static long parse(int mode, String value) {
        if (value == null) {
            return 0L;
        }
        String text = StringsKt.trim(value).toString();
        // A fraction such as "1.5" is not a long, so it falls through to the date parse, fails
        // there and gives 0.
        Long seconds = StringsKt.toLongOrNull(text);
        long millis;
        if (seconds != null) {
            // A huge value saturates rather than overflowing.
            millis = seconds > Long.MAX_VALUE / 1000L ? Long.MAX_VALUE : seconds * 1000L;
        } else {
            Date date = DatesKt.toHttpDateOrNull(text);
            if (date == null) {
                return 0L;
            }
            millis = date.getTime() - System.currentTimeMillis();
        }
        millis = Math.max(0L, millis);
        // For example, "90" gives 90000 with mode 6 and 90 with mode 2, and a 1500 ms date wait in
        // seconds mode truncates to 1.
        return (mode & 4) != 0 ? millis : millis / 1000L;
    }
}
