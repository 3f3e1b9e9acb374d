/*
 * Stateless static helpers for the download engine: percent and id arithmetic, lenient parsing of
 * string maps, and thin forwards to kotlin and media3 calls.
 */
package unnamed;

import java.io.Closeable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Number and small plumbing helpers of the download engine.
 */
public final class DownloadMath {
    private DownloadMath() {
    }

    /**
     * The notification id of a job: stable for its id, and never one of the fixed ids below 10000
     * (1002 waiting for Wi-Fi, 1003 stalled).
     */
    /**
     * While the file is made (pack), the segments read into it out of all, as a percent (0 to
     * 100); null otherwise, so the notifier shows the download's own percent.
     */
    public static Double fractionOf(DownloadTask task) {
        // For example, phase "pack" with 30 of 120 segments done gives 25.0. segTotal 0 gives null
        // instead of dividing by zero, and a null phase is fine because equals is called on the
        // literal.
        return "pack".equals(task.phase) && task.segTotal > 0 ? task.packDone * 100.0 / task.segTotal : null;
    }

    public static int notificationId(String jobId) {
        // floorMod keeps the offset in 0..999999999 even for a negative hashCode, so ids run from
        // 10000 to 1000009999 and stay within int range. For example, a hashCode of -1 gives 10000
        // + 999999999.
        return 10000 + Math.floorMod(jobId.hashCode(), 1000000000);
    }

    /**
     * The String-to-String entries of a map or JSON object, in their order; entries of other
     * types and any other body are dropped, so a malformed body yields an empty map.
     */
    public static LinkedHashMap<String, String> parseEntries(Object body) {
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (body instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) body).entrySet()) {
                if (entry.getKey() instanceof String && entry.getValue() instanceof String) {
                    out.put((String) entry.getKey(), (String) entry.getValue());
                }
            }
        } else if (body instanceof JSONObject) {
            JSONObject json = (JSONObject) body;
            for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // opt does not throw. A nested object, a number or JSONObject.NULL is not a
                // String, so that key is skipped.
                Object value = json.opt(key);
                if (value instanceof String) {
                    out.put(key, (String) value);
                }
            }
        }
        return out;
    }

    /** value limited to min..max. */
    public static long coerceIn(long value, long min, long max) {
        // Throws IllegalArgumentException when min is greater than max.
        return kotlin.ranges.RangesKt.coerceIn(value, min, max);
    }

    /**
     * Closes c after a block ended with cause (null when it ended normally); a close failure is
     * added to cause as suppressed so the original error is the one rethrown.
     */
    public static void closeFinally(Closeable c, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(c, cause);
    }

    /** The player's speed (pitch unchanged). */
    public static androidx.media3.common.PlaybackParameters playbackParameters(float speed) {
        return new androidx.media3.common.PlaybackParameters(speed);
    }
}
