/*
 * Keeps every shared file in one static map keyed by token, with a one-hour lifetime constant and
 * two helpers: one drops expired entries and one tests MIME filters. The map is a plain HashMap
 * with no locking of its own, so each put, lookup and evictExpired call depends on the caller
 * holding INSTANCE.
 */
package unnamed;

import android.content.ClipDescription;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The files shared through ShareProvider, by token. A share lasts an hour, long enough for the app
 * it went to; callers hold INSTANCE while they touch entries.
 */
public final class ShareRegistry {
    public static final ShareRegistry INSTANCE = new ShareRegistry();
    /**
     * 60 × 60 × 1000 = 3,600,000 ms.
     */
    public static final long TTL_MS = 60L * 60L * 1000L;
    public static final Map<String, ShareEntry> entries = new HashMap<>();

    private ShareRegistry() {
    }

    /** Drops the shares past their time. */
    public static void evictExpired() {
        long now = SystemClock.elapsedRealtime();
        for (Iterator<ShareEntry> it = entries.values().iterator(); it.hasNext(); ) {
            // An entry whose expiry equals now counts as expired. Removing through the iterator
            // keeps the loop clear of ConcurrentModificationException.
            if (it.next().expiresAt <= now) {
                it.remove();
            }
        }
    }

    /** Whether a MIME filter (such as video/*) takes the video/mp4 the shares are. */
    public static boolean supportsMime(String mimeTypeFilter) {
        return mimeTypeFilter != null && ClipDescription.compareMimeTypes("video/mp4", mimeTypeFilter);
    }
}
