/*
 * Static helpers that turn engine values into request parts and read reply fields. For input they
 * do not accept, each returns null, an empty result or a filtered copy.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of LinkApiClient's requests and replies.
 */
public final class ApiUtil {
    private ApiUtil() {
    }

    /**
     * The body of an /api/v1/event post: the payload's fields plus "event" = kind. Null, so the
     * event is skipped, when kind is not a plain name (LinkApiClient.namePattern).
     */
    public static JSONObject buildEvent(String kind, JSONObject payload) {
        if (!LinkApiClient.namePattern.matches(kind)) {
            return null;
        }
        try {
            JSONObject event = new JSONObject();
            // Payload keys are copied first, so a payload key named "event" is then overwritten by
            // kind.
            for (Iterator<String> keys = payload.keys(); keys.hasNext(); ) {
                String key = keys.next();
                event.put(key, payload.get(key));
            }
            return event.put("event", kind);
        } catch (JSONException e) {
            // Any JSONException yields null as well.
            return null;
        }
    }

    /** The value of key as text; null when it is absent, JSON null or empty. */
    public static String stringOrNull(String key, JSONObject json) {
        if (!json.has(key) || json.isNull(key)) {
            return null;
        }
        // optString returns a non-string value as text, e.g. 5 becomes "5".
        String value = json.optString(key);
        return value.isEmpty() ? null : value;
    }

    /** The header that ties a request to a download attempt; none for an empty attempt. */
    public static Map<String, String> attemptHeaders(String attempt) {
        // Null is treated like an empty attempt.
        if (attempt == null || attempt.isEmpty()) {
            return Collections.emptyMap();
        }
        // Both results are immutable, so a caller cannot add headers to them.
        return Collections.singletonMap("X-USU-Attempt", attempt);
    }

    /**
     * The ids a refind must skip, lower-cased and de-duplicated in order; anything that is not an
     * identifier (LinkApiClient.identifierPattern) is dropped.
     */
    public static List<String> excludeList(List<String> exclude) {
        ArrayList<String> out = new ArrayList<>();
        for (String item : exclude) {
            // Null items are checked as empty strings. E.g. [" AB ", "ab"] gives one "ab" if the
            // identifier pattern accepts it.
            String id = item == null ? "" : item.trim().toLowerCase(Locale.ROOT);
            if (LinkApiClient.identifierPattern.matches(id) && !out.contains(id)) {
                out.add(id);
            }
        }
        return out;
    }
}
