/*
 * Turns a fetch's failure or response into short text and EngineStatsJson snapshots.
 * failureSnapshot and responseSnapshot each fill a fresh snapshot and share expiresIn and
 * ipFamily. responseSnapshot also classifies the body through kindOf and reduces the User-Agent
 * through userAgent. All text passes through clip, so no note exceeds 200 characters.
 */
package unnamed;

import java.io.IOException;
import java.util.Locale;

import kotlin.text.MatchResult;
import kotlin.text.StringsKt;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What a fetch notes for diagnostics: a failure's cause, an error body's gist, and the stats
 * snapshot (EngineStatsJson) that FetchResult and FetchError carry to the registry.
 */
public final class FetchDiagnostics {
    private FetchDiagnostics() {
    }

    /** "SocketTimeoutException: timeout", with "read " in front when the body was streaming. */
    public static String describeFailure(IOException e, boolean reading) {
        String message = e.getMessage();
        // A null or empty message leaves just the class name, with no trailing colon.
        String text = e.getClass().getSimpleName() + (message == null || message.isEmpty() ? "" : ": " + message);
        return clip((reading ? "read " : "") + text);
    }

    /** "cloudflare text/html: <!DOCTYPE html> ...": Server, Content-Type and the body's start. */
    public static String summarizeBody(String body, String server, String contentType) {
        // Every run of whitespace becomes one space, so a multi-line HTML body is reduced to a
        // single line before clipping.
        String gist = StringsKt.trim(body.replaceAll("\\s+", " ")).toString();
        // When both headers are empty, from trims to nothing and the summary is the gist alone.
        String from = StringsKt.trim(server + " " + contentType).toString();
        return clip(from.isEmpty() ? gist : from + ": " + gist);
    }

    /** A failure before any response: the bytes that arrived and where the call went. */
    public static EngineStatsJson failureSnapshot(UrlSource source, String url, String cause, long received) {
        EngineStatsJson stats = new EngineStatsJson();
        stats.gotBytes = received;
        stats.ipFamily = ipFamily(source.name);
        stats.expires = expiresIn(url, System.currentTimeMillis());
        stats.note = cause;
        return stats;
    }

    /**
     * A response: its status, server and kind of body (body holds length valid bytes), what the
     * last request sent (User-Agent family, Referer, Origin, Cookie) and the link's expiry.
     */
    public static EngineStatsJson responseSnapshot(Response response, byte[] body, UrlSource source, String url, long now, int length) {
        EngineStatsJson stats = new EngineStatsJson();
        stats.statusCode = response.code();
        String server = response.header("Server");
        stats.server = server == null ? "" : server;
        stats.gotBytes = (long) length;
        stats.expires = expiresIn(url, now);
        // This runs after expires is set because kindOf needs it to tell an expired link from any
        // other 403.
        stats.kind = kindOf(response, body, length, stats.expires);
        Request request = response.request();
        stats.ua = userAgent(request.header("User-Agent"));
        // Only whether each header was present is recorded, as 1 or 0; the header values never
        // reach the snapshot.
        stats.ref = request.header("Referer") != null ? 1 : 0;
        stats.org = request.header("Origin") != null ? 1 : 0;
        stats.cacheKey = request.header("Cookie") != null ? 1 : 0;
        stats.ipFamily = ipFamily(source.name);
        return stats;
    }

    /** One of EngineStatsJson.VALID_KINDS. */
    private static String kindOf(Response response, byte[] body, int length, Long expires) {
        int code = response.code();
        // The checks run in order and the first match wins, so a challenge response is labelled
        // cf_challenge whatever its body holds.
        if ("challenge".equals(response.header("cf-mitigated"))) {
            return "cf_challenge";
        }
        // Only a 403 or 410 whose link expiry has passed (expires 0 or less) counts as expired. A
        // link without an expiry parameter never does.
        if ((code == 403 || code == 410) && expires != null && expires <= 0L) {
            return "expired";
        }
        if (length == 0) {
            return "empty";
        }
        // At most the first 256 valid bytes are decoded, so a large body is never turned into a
        // whole String.
        String head = new String(body, 0, Math.min(length, 256), TextCharsets.DEFAULT).trim();
        String lower = head.toLowerCase(Locale.ROOT);
        String type = response.header("Content-Type");
        // The playlist tag is matched case-sensitively, while the HTML prefixes use the lowercased
        // copy. A Content-Type naming html beats a body that looks like JSON.
        if (head.startsWith("#EXTM3U")) {
            return "m3u8";
        }
        if (lower.startsWith("<!doctype html") || lower.startsWith("<html") || (type != null && type.contains("html"))) {
            return "html";
        }
        if (head.startsWith("{") || head.startsWith("[")) {
            return "json";
        }
        // This is the fallback: text for a text/ Content-Type, and bin otherwise, including when
        // the header is missing.
        return type != null && type.startsWith("text/") ? "text" : "bin";
    }

    /** "chrome/120" or "okhttp/4" from the User-Agent; "other" for any other, "" for none. */
    private static String userAgent(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        // Chrome is tried first, so a value matching both patterns reports the Chrome version
        // taken from group 1.
        MatchResult chrome = EngineStatsJson.CHROME_UA_PATTERN.find(value, 0);
        if (chrome != null) {
            return "chrome/" + chrome.getGroupValues().get(1);
        }
        MatchResult okhttp = EngineStatsJson.OKHTTP_UA_PATTERN.find(value, 0);
        return okhttp != null ? "okhttp/" + okhttp.getGroupValues().get(1) : "other";
    }

    /** "v6" or "v4" for the server's address, "" when it is unknown. */
    private static String ipFamily(String address) {
        // Any colon means v6, and that test comes first. A name with neither a colon nor a dot
        // gives an empty family.
        return address.contains(":") ? "v6" : address.contains(".") ? "v4" : "";
    }

    /**
     * Seconds until the expiry the link's query names (EngineStatsJson.EXPIRY_KEYS, Unix seconds or
     * milliseconds), negative once past; null when it names none.
     */
    private static Long expiresIn(String url, long now) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            return null;
        }
        // The first key whose value parses as a whole number decides; non-numeric values are
        // skipped rather than treated as errors.
        for (Object key : EngineStatsJson.EXPIRY_KEYS) {
            String value = parsed.queryParameter((String) key);
            Long at = value == null ? null : StringsKt.toLongOrNull(value);
            if (at != null) {
                // Values above 100000000000 are taken as milliseconds, so 123456789012 becomes
                // 123456789 seconds while 1234567890 stays as seconds. The result is that time
                // minus now in whole seconds.
                long seconds = at > 100000000000L ? at / 1000L : at;
                return seconds - now / 1000L;
            }
        }
        return null;
    }

    private static String clip(String text) {
        return text.length() > 200 ? text.substring(0, 200) : text;
    }
}
