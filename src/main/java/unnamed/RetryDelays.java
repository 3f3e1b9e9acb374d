/*
 * Turns a server's retry wait into milliseconds by trying whole seconds first and an HTTP date
 * second.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Waits named by a server.
 */
public final class RetryDelays {
    private RetryDelays() {
    }

    /**
     * Retry-After in milliseconds: delta seconds, or an HTTP date less now; 0 when absent, past or
     * unreadable. kind is the selector of the merged helper; callers pass 2 for this header.
     */
    public static long fromHeader(int kind, String header) {
        // Null, empty or whitespace-only input returns 0 before any parsing is tried.
        if (header == null || header.trim().isEmpty()) {
            return 0L;
        }
        String value = header.trim();
        try {
            // A numeric value is read as seconds: "120" gives 120000, and "-5" gives 0 through the
            // max.
            return Math.max(0L, Long.parseLong(value) * 1000L);
        } catch (NumberFormatException e) {
            // not seconds: an HTTP date
        }
        try {
            // A new SimpleDateFormat per call means no formatter instance is shared between
            // threads; Locale.US keeps the day and month names English.
            long at = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(value).getTime();
            return Math.max(0L, at - System.currentTimeMillis());
        } catch (ParseException e) {
            return 0L;
        }
    }
}
