/*
 * Static helpers the engine shares: host and playlist-URL checks, turning a backend link map into
 * a JobLink, and normalizing exception names and country codes. It also maps files read-only into
 * memory and builds proxies over InvocationHandlers. No helper keeps state; each answers from its
 * arguments.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Small shared helpers of the engine.
 */
public final class ErrorCodes {
    /** The playlist hosts a link may name besides vidara (JobLink.SUPPORTED_HOSTS). */
    private static final String[] KNOWN_HOSTS = {"javclan", "streamhihi", "maxstream"};

    /** An https URL whose path ends in .m3u8, no whitespace (JobLink.PLAYLIST_URL_PATTERN). */
    private static final Pattern PLAYLIST_URL =
            Pattern.compile("^https://[^/?#\\s]+/[^?#\\s]*\\.m3u8(?:[?#]\\S*)?$");

    /** The codes Errors.codeOf gives by the error's class (a fetch error's own code aside). */
    public static final java.util.List<String> KNOWN = java.util.Arrays.asList("unsupported", "bad_playlist", "cipher",
            "bad_key", "empty_pack", "unsupported_pack", "save_error", "io", "error");

    private ErrorCodes() {
    }

    /** A pair, as kotlin's `a to b`. */
    public static QueryParam create(Object first, Object second) {
        return new QueryParam(first, second);
    }

    public static boolean isKnownHost(String host) {
        // An exact, case-sensitive match. A null host never matches, since equals(null) is false.
        for (String known : KNOWN_HOSTS) {
            if (known.equals(host)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidPlaylist(String url) {
        return url != null && PLAYLIST_URL.matcher(url).matches();
    }

    /**
     * A link the backend listed, from its "host", "mediaId" and "playlistUrl"; null without a host.
     * Whether it can be used is JobLink.isValid's call.
     */
    public static JobLink parseHost(Map<String, String> fields) {
        String host = fields.get("host");
        // An empty host is treated like a missing one. mediaId and playlistUrl may still be null
        // in the returned link.
        if (host == null || host.isEmpty()) {
            return null;
        }
        // The playlist the backend names is the one a playlist host's link is fetched from (myPlaylist).
        return new JobLink(host, fields.get("mediaId"), fields.get("playlistUrl"), fields.get("playlistUrl"));
    }

    /**
     * The trace code of an unexpected exception: its class name in lower case, as the link
     * resolver records it, so codes read the same everywhere ("ioexception").
     */
    public static String fromException(Throwable error) {
        // An anonymous class has an empty simple name, hence the fallback. java.io.IOException
        // gives "ioexception".
        String name = error.getClass().getSimpleName().toLowerCase(Locale.ROOT);
        return name.isEmpty() ? "exception" : name;
    }

    /** Country codes are compared upper case whatever the source gave. */
    public static String normalizeCountry(String country) {
        // Locale.US keeps the result the same whatever the device locale. A null country stays
        // null.
        return country == null ? null : country.toUpperCase(Locale.US);
    }

    /** Maps a content URI read-only; null when it cannot be opened, so the caller reports the failure. */
    public static MappedByteBuffer openMappedFile(Context context, Uri uri) {
        // Both resources close when the method returns. A mapping stays valid after its channel
        // closes, so the caller may keep using the buffer.
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r")) {
            if (pfd == null) {
                return null;
            }
            try (FileInputStream in = new FileInputStream(pfd.getFileDescriptor())) {
                FileChannel channel = in.getChannel();
                // The whole file is mapped, from offset 0 to its current size.
                return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** Maps a file path read-only; null when it cannot be opened. */
    public static MappedByteBuffer openMappedFile(Context context, String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            FileChannel channel = in.getChannel();
            return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** Wraps a WebView-side object as the support-library interface iface; null stays null. */
    public static Object castToInterface(Class iface, InvocationHandler handler) {
        if (handler == null) {
            return null;
        }
        // The proxy is defined in ErrorCodes' class loader, so iface must be visible there. Every
        // method called on the proxy goes to handler.
        return Proxy.newProxyInstance(ErrorCodes.class.getClassLoader(), new Class[]{iface}, handler);
    }
}
