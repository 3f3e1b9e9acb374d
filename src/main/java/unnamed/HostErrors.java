/*
 * Static helpers and tables for handling host-level fetch failures. Reason codes are compared as
 * exact strings, so callers must pass the same spellings. URLs reduce to a lowercase host or an
 * empty string. The static block builds fixed short and long retry-delay lists in milliseconds.
 */
package unnamed;

import com.garvonex.usu.engine.net.FetchError;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public abstract class HostErrors {
    public static final Set AUTH_STATUS_CODES;
    public static final long[] RETRY_DELAYS_MS;
    public static final ArrayList LONG_RETRY_DELAYS_MS;

    public static final String classifyReason(FetchError error, String reasonCode) {
        error.getClass();
        reasonCode.getClass();
        // Only host_unreachable with status 0 and an empty reason is refined: any elapsed time
        // gives "bytes", otherwise a resumable error gives "host_alive". Every other case gives
        // "".
        return (reasonCode.equals("host_unreachable") && error.statusCode == 0 && error.reason.length() <= 0) ? error.elapsedMillis > 0 ? "bytes" : error.resumable ? "host_alive" : "" : "";
    }

    public static final boolean isRefusedOrUnreachable(String reasonCode) {
        reasonCode.getClass();
        return reasonCode.equals("host_refused") || reasonCode.equals("host_unreachable");
    }

    public static final String extractHost(String url) {
        String host;
        url.getClass();
        try {
            // A parse exception or a URI without a host yields "" instead of null; found hosts are
            // lowercased with the root locale.
            host = new URI(url).getHost();
            if (host != null) {
                host = host.toLowerCase(Locale.ROOT);
                host.getClass();
            } else {
                host = null;
            }
        } catch (Exception unused) {
            host = null;
        }
        return host == null ? "" : host;
    }

    static {
        CollectionUtils.setOf(new String[]{"host_refused", "host_throttled", "host_error", "host_unreachable"});
        AUTH_STATUS_CODES = CollectionUtils.setOf(new Integer[]{401, 403, 410});
        // Short retry delays of 1, 4 and 10 seconds.
        RETRY_DELAYS_MS = new long[]{1000, 4000, 10000};
        // Long delays given in minutes, converted to milliseconds.
        Iterable<Long> minutes = CollectionOverflowKt.listOf(new Long[]{15L, 60L});
        ArrayList arrayList = new ArrayList(IterableUtils.collectionSize(minutes));
        Iterator it = minutes.iterator();
        while (it.hasNext()) {
            // 15 and 60 minutes become 900000 and 3600000 milliseconds.
            arrayList.add(Long.valueOf(((Number) it.next()).longValue() * 60000));
        }
        LONG_RETRY_DELAYS_MS = arrayList;
    }
}
