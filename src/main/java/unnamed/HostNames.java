package unnamed;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static helpers R8 merged into one class: which link hosts carry their own playlist, the cache
 * keys of playlists, trace codes, aspect pairs and map entry checks.
 */
public final class HostNames {
    /** A trace code: lower case letters, digits and _ . : - , at most 32. */
    private static final Pattern CODE = Pattern.compile("^[a-z0-9_.:-]{1,32}$");

    private HostNames() {
    }

    /** A host whose links name their playlist directly, so no stream URL has to be resolved. */
    public static boolean isPlaylistHost(String host) {
        return ErrorCodes.isKnownHost(host);
    }

    /** Playlists from the Dart side are keyed by their https .m3u8 URL. */
    public static boolean isPlaylistKey(String key) {
        return ErrorCodes.isValidPlaylist(key);
    }

    /** The code trimmed and lower-cased, or null when it is not a short plain code. */
    public static String sanitizeCode(Object value) {
        // Anything other than a String, including null, yields null rather than an exception.
        if (!(value instanceof String)) {
            return null;
        }
        // Locale.ROOT keeps the lower-casing independent of the device language. For example, "
        // Ad.Skip-1 " becomes "ad.skip-1" and passes, while "has space" and any 33-character code
        // fail.
        String code = ((String) value).trim().toLowerCase(Locale.ROOT);
        return CODE.matcher(code).matches() ? code : null;
    }

    public static QueryParam ratioOf(int width, int height) {
        // Width comes first and height second, the order in which the QueryParam constructor takes
        // them.
        return new QueryParam(width, height);
    }

    /** guava's checkEntryNotNull: map builders take no null keys or values. */
    public static void checkEntryNotNull(Object key, Object value) {
        // The key is checked before the value, so an entry with both null reports the key.
        if (key == null) {
            throw new NullPointerException("null key in entry: null=" + value);
        }
        if (value == null) {
            throw new NullPointerException("null value in entry: " + key + "=null");
        }
    }
}
