/*
 * Holds one engine fetch's statistics in mutable fields and turns them into a compact JSON object
 * whose keys are limited to a caller-given allowlist. Empty strings and null values are left out,
 * and nested cmp and base objects are filtered entry by entry. When the text exceeds a character
 * limit, optional keys are removed in a fixed order and a trunc marker is added. A shared,
 * lock-guarded map keeps the most recent stats per URL.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;
import kotlin.text.Regex;

public final class EngineStatsJson {

    public static final Sanitizer DEFAULT_LIMITS = new Sanitizer(19);

    /**
     * Only these strings survive as cmp.kind in toJson; any other kind is dropped.
     */
    public static final Set VALID_KINDS = CollectionUtils.setOf(new String[]{"cf_challenge", "expired", "empty", "m3u8", "html", "json", "text", "bin"});

    /**
     * Only these strings survive as cmp.via; other values are dropped.
     */
    public static final Set VALID_VIA = CollectionUtils.setOf(new String[]{"kept", "reopen"});

    /**
     * Must match the whole trimmed, lowercased cmp.err: "Time_Out " becomes "time_out" and is
     * kept, while "bad-err" or a 25-character code is dropped.
     */
    public static final Regex ERROR_PATTERN = new Regex("[a-z0-9_]{1,24}");

    public static final List EXPIRY_KEYS = CollectionOverflowKt.listOf(new String[]{"expires", "expire", "exp", "e", "expiry"});

    public static final Regex CHROME_UA_PATTERN = new Regex("Chrome/(\\d+)");

    public static final Regex OKHTTP_UA_PATTERN = new Regex("okhttp/(\\d+)");

    public static final Set BASE_KEYS = CollectionUtils.setOf(new String[]{"by", "what", "code", "got", "segs", "of"});
    public static final LinkedHashSet LIGHT_KEYS = SetOps.union(BASE_KEYS, CollectionUtils.setOf(new String[]{"idle", "spd", "tries", "nw"}));
    public static final LinkedHashSet MEDIUM_KEYS = SetOps.union(BASE_KEYS, CollectionUtils.setOf(new String[]{"idle", "spd", "tries", "nw", "ipf", "conn"}));
    public static final LinkedHashSet HEAVY_KEYS = SetOps.union(BASE_KEYS, CollectionUtils.setOf(new String[]{"st", "srv", "cf", "kind", "age", "exp", "cmp", "base"}));
    public static final LinkedHashSet FULL_KEYS = SetOps.union(BASE_KEYS, CollectionUtils.setOf(new String[]{"ua", "ref", "org", "ck", "sf", "st", "srv", "cf", "kind", "age", "exp", "ipf", "vpn", "proxy", "cmp", "base"}));
    public static final Set STALL_REASONS = CollectionUtils.setOf(new String[]{"stalled", "slow", "host_slow", "no_progress"});
    public static final Set NETWORK_REASONS = CollectionUtils.setOf(new String[]{"network", "timeout", "host_unreachable"});
    public static final Set FAILURE_REASONS = CollectionUtils.setOf(new String[]{"host_error", "gone", "bad_body", "no_ready", "host_throttled", "http_404"});
    public static final Set REFUSED_REASONS = CollectionUtils.setOf(new String[]{"host_refused", "expired"});
    public static final Set SKIP_REASONS = CollectionUtils.setOf(new String[]{"no_host", "no_ready", "no_source", "failed", "deleted", "unsupported"});
    public static final LinkedHashSet ASKED_KEYS = SetOps.union(BASE_KEYS, CollectionUtils.setOf(new String[]{"asked", "cut"}));
    public static final Set TIMING_KEYS = CollectionUtils.setOf(new String[]{"rt", "wt", "ls", "sk"});
    /**
     * Maps URL to its latest stats, guarded by synchronizing on the map itself in record.
     * Insertion order makes the first key the oldest entry.
     */
    public static final LinkedHashMap INSTANCES = new LinkedHashMap();


    /**
     * The String fields default to "" and are written by toJson only when non-empty.
     */
    public String what = "";

    public Long idle;

    public Long gotBytes;

    public Integer segments;

    public Long speed;

    /**
     * The plain int fields are written whenever their key is allowed, even when 0.
     */
    public int ref;

    public int org;

    public int cacheKey;

    public int serverFlag;

    /**
     * Written as st only when positive. Also decides whether a missing expires becomes JSON null.
     */
    public int statusCode;

    public String server = "";

    public String code = "";


    public String kind = "";

    public Long ageMs;

    public Long expires;

    public String ua = "";

    public Integer cut;

    public Integer totalSegments;

    public int cacheFlag;

    public String ipFamily = "";

    public Integer vpn;

    public Integer proxy;

    /**
     * Loose map read for st, kind, ms, err and via; a value of the wrong type is skipped instead
     * of failing.
     */
    public Map cmpMap;

    public String network = "";

    public Integer tries;

    public String connection = "";

    public Integer readTime;

    public Long writeTime;

    public Integer lastSeen;

    public Integer skipCount;

    public Integer asked;

    public String note = "";

    /**
     * Copied under base with null values skipped; an empty map writes no base key.
     */
    public LinkedHashMap base;

    // Adds the value only when its key is allowed and the value is present.
    public static final void putIfAllowed(Set allowedKeys, JSONObject json, String key, Object value) throws JSONException {
        if (allowedKeys.contains(key) && value != null) {
            json.put(key, value);
        }
    }

    /**
     * Builds the object in a fixed key order, with keys acting as the allowlist for every entry,
     * including the constant by=engine. The size check counts the characters of the compact JSON
     * text.
     */
    public final JSONObject toJson(int limit, Set keys) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        putIfAllowed(keys, jSONObject, "by", "engine");
        putIfAllowed(keys, jSONObject, "what", this.what.length() != 0 ? this.what : null);
        putIfAllowed(keys, jSONObject, "code", this.code.length() != 0 ? this.code : null);
        putIfAllowed(keys, jSONObject, "ua", this.ua.length() != 0 ? this.ua : null);
        putIfAllowed(keys, jSONObject, "ref", Integer.valueOf(this.ref));
        putIfAllowed(keys, jSONObject, "org", Integer.valueOf(this.org));
        putIfAllowed(keys, jSONObject, "ck", Integer.valueOf(this.cacheKey));
        putIfAllowed(keys, jSONObject, "sf", Integer.valueOf(this.serverFlag));
        Integer status = this.statusCode;
        // Non-positive status codes, including the default 0, are left out.
        putIfAllowed(keys, jSONObject, "st", status > 0 ? status : null);
        putIfAllowed(keys, jSONObject, "srv", this.server.length() != 0 ? this.server : null);
        putIfAllowed(keys, jSONObject, "cf", Integer.valueOf(this.cacheFlag));
        putIfAllowed(keys, jSONObject, "kind", this.kind.length() != 0 ? this.kind : null);
        putIfAllowed(keys, jSONObject, "age", this.ageMs);
        // With exp allowed, a set expires is written as is. A missing one becomes JSON null when
        // statusCode is positive; otherwise put receives null, which org.json treats as removing
        // the key, so exp is absent.
        if (keys.contains("exp")) {
            Long l = this.expires;
            Object obj = l;
            if (l == null) {
                obj = null;
                if (this.statusCode > 0) {
                    obj = JSONObject.NULL;
                }
            }
            jSONObject.put("exp", obj);
        }
        putIfAllowed(keys, jSONObject, "ipf", this.ipFamily.length() != 0 ? this.ipFamily : null);
        putIfAllowed(keys, jSONObject, "vpn", this.vpn);
        putIfAllowed(keys, jSONObject, "proxy", this.proxy);
        putIfAllowed(keys, jSONObject, "nw", this.network.length() != 0 ? this.network : null);
        putIfAllowed(keys, jSONObject, "tries", this.tries);
        putIfAllowed(keys, jSONObject, "rt", this.readTime);
        putIfAllowed(keys, jSONObject, "wt", this.writeTime);
        putIfAllowed(keys, jSONObject, "ls", this.lastSeen);
        putIfAllowed(keys, jSONObject, "sk", this.skipCount);
        putIfAllowed(keys, jSONObject, "conn", this.connection.length() != 0 ? this.connection : null);
        putIfAllowed(keys, jSONObject, "idle", this.idle);
        putIfAllowed(keys, jSONObject, "got", this.gotBytes);
        putIfAllowed(keys, jSONObject, "segs", this.segments);
        putIfAllowed(keys, jSONObject, "spd", this.speed);
        putIfAllowed(keys, jSONObject, "of", this.totalSegments);
        putIfAllowed(keys, jSONObject, "asked", this.asked);
        putIfAllowed(keys, jSONObject, "cut", this.cut);
        Map map = this.cmpMap;
        if (map != null) {
            if (!keys.contains("cmp")) {
                map = null;
            }
            if (map != null) {
                JSONObject jSONObject2 = new JSONObject();
                // Numbers are narrowed: st through intValue and ms through longValue, so 404.7 is
                // written as 404.
                Object obj2 = map.get("st");
                Number number = obj2 instanceof Number ? (Number) obj2 : null;
                if (number != null) {
                    jSONObject2.put("st", number.intValue());
                }
                Object obj3 = map.get("kind");
                String str = obj3 instanceof String ? (String) obj3 : null;
                if (str != null && VALID_KINDS.contains(str)) {
                    jSONObject2.put("kind", str);
                }
                Object obj4 = map.get("ms");
                Number cmpMs = obj4 instanceof Number ? (Number) obj4 : null;
                if (cmpMs != null) {
                    jSONObject2.put("ms", cmpMs.longValue());
                }
                Object obj5 = map.get("err");
                String errorText = obj5 instanceof String ? (String) obj5 : null;
                if (errorText != null) {
                    String lower = StringsKt.trim(errorText).toString().toLowerCase(Locale.ROOT);
                    lower.getClass();
                    String validError = ERROR_PATTERN.matches(lower) ? lower : null;
                    if (validError != null) {
                        jSONObject2.put("err", validError);
                    }
                }
                Object obj6 = map.get("via");
                String cmpVia = obj6 instanceof String ? (String) obj6 : null;
                if (cmpVia != null && VALID_VIA.contains(cmpVia)) {
                    jSONObject2.put("via", cmpVia);
                }
                // cmp is written only when at least one of its fields passed the checks.
                if (jSONObject2.length() > 0) {
                    jSONObject.put("cmp", jSONObject2);
                }
            }
        }
        LinkedHashMap linkedHashMap = this.base;
        if (linkedHashMap != null) {
            if (!keys.contains("base") || linkedHashMap.isEmpty()) {
                linkedHashMap = null;
            }
            if (linkedHashMap != null) {
                JSONObject jSONObject3 = new JSONObject();
                for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                    String key = (String) entry.getKey();
                    Object value = entry.getValue();
                    if (value != null) {
                        jSONObject3.put(key, value);
                    }
                }
                Unit unit = Unit.INSTANCE;
                jSONObject.put("base", jSONObject3);
            }
        }
        if (jSONObject.toString().length() <= limit) {
            return jSONObject;
        }
        // Drop optional keys until the JSON, with room for the "trunc" marker, fits the limit.
        for (String optionalKey : (List<String>) CollectionOverflowKt.listOf(new String[]{"srv", "ua", "cmp", "base", "exp", "age", "spd", "of", "segs", "tries", "nw"})) {
            // Keys go in list order, srv first and nw last; removing an absent key changes
            // nothing. With limit 200 and text of 230 characters, removal stops at the first point
            // where length plus 12 is at most 200. If all listed keys go and it still does not
            // fit, the loop simply ends.
            jSONObject.remove(optionalKey);
            if (jSONObject.toString().length() + 12 <= limit) {
                break;
            }
        }
        // The marker is added whenever the first size check failed, so the returned text can still
        // be longer than limit.
        jSONObject.put("trunc", 1);
        return jSONObject;
    }


    // ── links and telemetry: what the fetch layer's retries note (StatsRegistry) ──

    /** Retries made before the last failure, and 1 once the host throttled the fetch. */
    public Integer countValue;
    public int throttled;

    /** Keeps the stats of the newest fetches, by URL (the 32 newest). */
    public static void record(String url, EngineStatsJson stats) {
        synchronized (INSTANCES) {
            // Removing first moves a repeated URL to the end of the order, so recording it again
            // makes it the newest entry.
            INSTANCES.remove(url);
            INSTANCES.put(url, stats);
            java.util.Iterator it = INSTANCES.keySet().iterator();
            // Evicts from the front, oldest first: with 33 entries, one removal brings the size
            // back to 32. Entries are removed only through the iterator's own remove.
            while (INSTANCES.size() > 32 && it.hasNext()) {
                it.next();
                it.remove();
            }
        }
    }
}
