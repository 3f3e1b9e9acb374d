/*
 * Classifies a segment body. Any TS sync offset makes it valid; otherwise up to its first 512
 * bytes are matched against markers in a fixed order.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Set;

/**
 * Whether a decrypted segment is MPEG-TS. A body that is not names its kind, as the diagnostics
 * name error bodies: an expired link or a challenge page often comes back with status 200.
 */
public final class SegmentCheck {
    /** The kinds a body that is not TS is given. */
    public static final Set kind = EngineStatsJson.VALID_KINDS;

    private SegmentCheck() {
    }

    /** "" when the body carries TS packets (after any leading junk), else its kind. */
    public static String check(byte[] body, long index) {
        if (body.length == 0) {
            return "empty";
        }
        if (TsSyncFinder.findSyncOffset(body.length, body) >= 0) {
            return "";
        }
        // ISO-8859-1 maps every byte to exactly one char, so decoding cannot fail and control
        // bytes survive for the binary test below.
        String head = new String(body, 0, Math.min(body.length, 512), StandardCharsets.ISO_8859_1).trim();
        String lower = head.toLowerCase(Locale.ROOT);
        if (head.startsWith("#EXTM3U")) {
            return "m3u8";
        }
        // Order matters: a challenge page is also HTML and may mention expiry, so the more
        // specific checks come before the "<" test.
        if (lower.contains("cf-chl") || lower.contains("challenge-platform")) {
            return "cf_challenge";
        }
        if (lower.contains("expired")) {
            return "expired";
        }
        if (lower.startsWith("<")) {
            return "html";
        }
        if (head.startsWith("{") || head.startsWith("[")) {
            return "json";
        }
        // Any control character other than newline, carriage return or tab marks the body as
        // binary; trim has already stripped such characters from both ends, so only ones inside
        // the text count.
        for (int i = 0; i < head.length(); i++) {
            char c = head.charAt(i);
            if (c < 0x20 && c != '\n' && c != '\r' && c != '\t') {
                return "bin";
            }
        }
        return "text";
    }
}
