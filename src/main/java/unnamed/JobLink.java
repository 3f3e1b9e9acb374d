/*
 * Describes one download job as a host plus up to three optional identifiers, and converts it to
 * and from JSON and map forms. Validity accepts either one special host with a well-formed media
 * id or a known host with a valid playlist. The key joins the host with the first non-null
 * identifier, while equality and hashing cover all four fields.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import kotlin.text.Regex;

public final class JobLink {

    public final String host;
    public final String mediaId;
    public final String playlistUrl;
    public final String myPlaylist;

    /**
     * Media ids are 4 to 64 letters, digits, underscores or hyphens: "ab_12" matches, "abc" and "a
     * b c d" do not.
     */
    public static final Regex MEDIA_ID_PATTERN = new Regex("^[A-Za-z0-9_-]{4,64}$");
    /**
     * An https address whose path ends in .m3u8, optionally followed by a query or fragment, with
     * no whitespace anywhere; a path /a/b.m3u8?t=1 matches over https, the same over http does
     * not.
     */
    public static final Regex PLAYLIST_URL_PATTERN = new Regex("^https://[^/?#\\s]+/[^?#\\s]*\\.m3u8(?:[?#]\\S*)?$");
    public static final Set SUPPORTED_HOSTS = CollectionUtils.setOf(new String[]{"javclan", "streamhihi", "maxstream"});
    public JobLink(String host, String mediaId, String playlistUrl, String myPlaylist) {
        this.host = host;
        this.mediaId = mediaId;
        this.playlistUrl = playlistUrl;
        this.myPlaylist = myPlaylist;
    }
    public final boolean isValid() {
        // The special host passes when its media id matches; a null id is tested as the empty
        // string and so fails the 4-character minimum.
        if (ContextRunner.areEqual(this.host, "vidara")) {
            String mediaId = this.mediaId;
            String value = mediaId == null ? "" : mediaId;
            if (MEDIA_ID_PATTERN.matches(value)) {
                return true;
            }
        }
        // Otherwise the host and myPlaylist must both pass the ErrorCodes checks; the special host
        // also ends up here when its id fails.
        return ErrorCodes.isKnownHost(this.host) && ErrorCodes.isValidPlaylist(this.myPlaylist);
    }
    /**
     * Takes the first non-null of mediaId, myPlaylist and playlistUrl, else the empty string: host
     * h with only playlistUrl p gives "h:p".
     */
    public final String getKey() {
        String mediaId = this.mediaId;
        if (mediaId != null) {
        } else if ((mediaId = this.myPlaylist) != null) {
        } else if ((mediaId = this.playlistUrl) == null) {
            mediaId = "";
        }
        return this.host + ":" + mediaId;
    }
    /**
     * Null fields are left out rather than written as JSON null.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("host", this.host);
        String mediaId = this.mediaId;
        if (mediaId != null) {
            data.put("mediaId", mediaId);
        }
        String playlistUrl = this.playlistUrl;
        if (playlistUrl != null) {
            data.put("playlistUrl", playlistUrl);
        }
        String myPlaylist = this.myPlaylist;
        if (myPlaylist != null) {
            data.put("myPlaylist", myPlaylist);
        }
        return data;
    }
    public final Map toMap() {
        // Unlike toJson, every key is passed, including those whose value is null.
        Map data = MapBuilder.mapOf(new QueryParam[]{new QueryParam("host", this.host), new QueryParam("mediaId", this.mediaId), new QueryParam("playlistUrl", this.playlistUrl), new QueryParam("myPlaylist", this.myPlaylist)});
        return data;
    }
    /** Reads back what toJson() wrote. */
    public static JobLink fromJson(JSONObject json) throws JSONException {
        // A missing host throws JSONException; a missing optional field falls back to null.
        return new JobLink(json.getString("host"), json.optString("mediaId", null),
                json.optString("playlistUrl", null), json.optString("myPlaylist", null));
    }

    /**
     * A link in the map form toMap() writes, as the Dart side sends it; null for anything that is
     * not a map with a host.
     */
    public static JobLink parse(Object value) {
        if (!(value instanceof Map)) {
            return null;
        }
        Map map = (Map) value;
        Object host = map.get("host");
        // A non-string or empty host rejects the whole map.
        if (!(host instanceof String) || ((String) host).isEmpty()) {
            return null;
        }
        return new JobLink((String) host, stringOrNull(map.get("mediaId")), stringOrNull(map.get("playlistUrl")),
                stringOrNull(map.get("myPlaylist")));
    }

    /**
     * Empty strings become null, so an empty mediaId counts as absent and getKey falls through to
     * the next identifier.
     */
    private static String stringOrNull(Object value) {
        return value instanceof String && !((String) value).isEmpty() ? (String) value : null;
    }

    /**
     * Two links with the same key but different other fields are not equal.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof JobLink)) {
            return false;
        }
        JobLink jobLink = (JobLink)obj;
        if (!ContextRunner.areEqual(this.host, jobLink.host)) {
            return false;
        }
        if (!ContextRunner.areEqual(this.mediaId, jobLink.mediaId)) {
            return false;
        }
        if (!ContextRunner.areEqual(this.playlistUrl, jobLink.playlistUrl)) {
            return false;
        }
        if (!ContextRunner.areEqual(this.myPlaylist, jobLink.myPlaylist)) {
            return false;
        }
        return true;
    }
    public final int hashCode() {
        // Assumes host is non-null; each other field adds 0 when null.
        int result = this.host.hashCode();
        result *= 31;
        Object object = this.mediaId;
        result += object == null ? 0 : object.hashCode();
        result *= 31;
        object = this.playlistUrl;
        result += object == null ? 0 : object.hashCode();
        result *= 31;
        object = this.myPlaylist;
        result += object == null ? 0 : object.hashCode();
        return result;
    }
    public final String toString() {
        StringBuilder sb = new StringBuilder("JobLink(host=");
        sb.append(this.host);
        sb.append(", mediaId=");
        sb.append(this.mediaId);
        sb.append(", playlistUrl=");
        sb.append(this.playlistUrl);
        sb.append(", myPlaylist=");
        sb.append(this.myPlaylist);
        sb.append(')');
        return sb.toString();
    }
}
