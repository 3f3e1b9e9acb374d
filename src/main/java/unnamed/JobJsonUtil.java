/*
 * Builds the JSON objects that report a download job and its failures. toJobJson writes progress
 * and leaves out counters that are zero or empty. buildErrorJson turns a stage, code and message
 * into bounded fields, normalizing the identifiers through normalizeToken. putFilteredExtras
 * copies only values of a few allowed types and shapes. updateCounts fills a stats object's host
 * and cut counts, but only while each is still null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import kotlin.text.Regex;

public abstract class JobJsonUtil {
    public static final LinkedHashSet retryableCodes;
    public static final Map actionNames;
    public static final Regex tagPattern;
    public static final Regex keyPattern;

    static {
        // Holds the codes in LinkApiClient.fatalCodes together with the five listed here.
        retryableCodes = SetOps.union(LinkApiClient.fatalCodes, CollectionUtils.fromArray(new String[]{"ad_required", "login_required", "no_space", "canceled", "cancel"}));
        // Built from six name pairs, and "list" and "relink" share the second value "playlist".
        actionNames = MapBuilder.mapOf(new QueryParam("link", "link"), new QueryParam("list", "playlist"), new QueryParam("relink", "playlist"), new QueryParam("fetch", "fetch"), new QueryParam("pack", "package"), new QueryParam("save", "save"));
        tagPattern = new Regex("[a-z0-9_.:,-]{1,120}");
        // Kotlin Regex.matches tests the whole input, so a key must be 1 to 32 lowercase letters,
        // digits or underscores end to end.
        keyPattern = new Regex("[a-z0-9_]{1,32}");
    }

    /**
     * job_id and state are always written, and the other fields only when positive or non-empty.
     * elapsed_ms is skipped when nowMs is before startedAt, so a clock step back never yields a
     * negative value; for example, startedAt 1000 and nowMs 1500 give 500.
     */
    public static JSONObject toJobJson(DownloadTask job, long nowMs) throws JSONException {
        JSONObject out = new JSONObject();
        out.put("job_id", StringsKt.truncate(64, job.taskId));
        if (job.attempt.length() > 0) {
            out.put("attempt", job.attempt);
        }
        out.put("state", job.state);
        if (job.segTotal > 0) {
            out.put("seg_done", job.segDone);
            out.put("seg_total", job.segTotal);
        }
        long bytes = job.bytesDone;
        if (bytes > 0) {
            out.put("bytes", bytes);
        }
        int refreshes = job.refindN;
        if (refreshes > 0) {
            out.put("refreshes", refreshes);
        }
        if (job.resolution.length() > 0) {
            out.put("resolution", StringsKt.truncate(16, job.resolution));
        }
        int duration = job.duration;
        if (duration > 0) {
            out.put("duration", duration);
        }
        long startedAt = job.startedAt;
        if (startedAt > 0 && nowMs >= startedAt) {
            out.put("elapsed_ms", nowMs - startedAt);
        }
        JobLink link = job.link;
        if (link != null) {
            String str = link.mediaId;
            if (str != null) {
                out.put("media_id", StringsKt.truncate(64, str));
            }
        }
        return out;
    }

    public static JSONObject buildErrorJson(DownloadTask job, String stage, String code, String message, JSONObject detail) throws JSONException {
        Map map = Connection.REGISTRY;
        JSONObject put = new JSONObject().put("stage", normalizeToken(32, stage, "job")).put("code", normalizeToken(64, code, "failed")).put("message", StringsKt.truncate(200, message)).put("page_url", StringsKt.truncate(500, StringsKt.substringBefore(StringsKt.substringBefore(job.pageUrl, '#'), '?')));
        JobLink link = job.link;
        return put.put("host", StringsKt.truncate(40, link != null && link.host != null ? link.host : "")).put("detail", detail);
    }

    /**
     * Outer keys are not checked, only values. Booleans, Integers and Longs are copied as they
     * are. Strings are copied only if they fully match keyPattern, so "wifi_only" is kept and
     * "Wi-Fi" dropped. Other types, such as Double or List, are skipped.
     */
    public static void putFilteredExtras(JSONObject out, Map extras) throws JSONException {
        for (Map.Entry entry : (Set<Map.Entry>) extras.entrySet()) {
            // Each outer key is cast to String, so a map with non-String keys throws
            // ClassCastException.
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            if (!(value instanceof Boolean) && !(value instanceof Integer) && !(value instanceof Long)) {
                if (value instanceof String) {
                    if (keyPattern.matches((CharSequence) value)) {
                        out.put(key, value);
                    }
                } else if (value instanceof Map) {
                    JSONObject nested = new JSONObject();
                    for (Map.Entry innerEntry : (Set<Map.Entry>) ((Map) value).entrySet()) {
                        Object innerKey = innerEntry.getKey();
                        Object innerValue = innerEntry.getValue();
                        if ((innerKey instanceof String) && keyPattern.matches((CharSequence) innerKey) && (innerValue instanceof Number)) {
                            // Numbers are narrowed with longValue, so 2.9 is stored as 2.
                            nested.put((String) innerKey, ((Number) innerValue).longValue());
                        }
                    }
                    // A map with no qualifying entries adds no empty object.
                    if (nested.length() > 0) {
                        out.put(key, nested);
                    }
                }
            } else {
                out.put(key, value);
            }
        }
    }

    /**
     * Collects the host of every candidate plus the current link's host, drops empty strings and
     * counts the distinct rest. For candidate hosts a, b, a and "" and a link host b, asked
     * becomes 2. Values already set are never overwritten.
     */
    public static void updateCounts(EngineStatsJson stats, DownloadTask job, Integer cuts) {
        Iterable links = job.candidates;
        ArrayList hosts = new ArrayList(IterableUtils.sizeHint(links));
        Iterator it = links.iterator();
        while (it.hasNext()) {
            hosts.add(((JobLink) it.next()).host);
        }
        JobLink link = job.link;
        String currentHost = link != null ? link.host : null;
        List combined = CollectionUtilsKt.plus(hosts, currentHost != null ? CollectionOverflowKt.singletonList(currentHost) : EmptyLists.EMPTY);
        ArrayList nonEmpty = new ArrayList();
        int size = combined.size();
        int index = 0;
        while (index < size) {
            Object obj = combined.get(index);
            index++;
            // Candidate hosts must be non-null, since length() is called on each.
            String str = (String) obj;
            if (str.length() > 0) {
                nonEmpty.add(obj);
            }
        }
        Set distinctHosts = CollectionUtilsKt.toSet(nonEmpty);
        // An empty host set leaves asked null instead of setting it to 0.
        if (stats.asked == null && (!distinctHosts.isEmpty())) {
            stats.asked = Integer.valueOf(distinctHosts.size());
        }
        if (stats.cut == null && cuts != null) {
            stats.cut = cuts;
        }
    }

    /**
     * Trims the token, lowercases it, collapses each run of disallowed characters into one
     * underscore, strips underscores at both ends and then truncates. For example, " Net Error! "
     * becomes "net_error". A token that ends up empty returns the fallback.
     */
    public static String normalizeToken(int maxLength, String token, String fallback) {
        String trimmed = StringsKt.trim(token).toString();
        // Locale.ROOT keeps the lowercasing the same whatever the device language is.
        Locale locale = Locale.ROOT;
        String lowerCase = trimmed.toLowerCase(locale);
        Pattern pattern = Pattern.compile("[^a-z0-9_.:-]+");
        String replaced = pattern.matcher(lowerCase).replaceAll("_");
        // Truncating after the underscores are stripped means a cut can still leave a trailing
        // underscore.
        String result = StringsKt.truncate(maxLength, StringsKt.trimChar(replaced, '_'));
        if (result.length() == 0) {
            return fallback;
        }
        return result;
    }
}
