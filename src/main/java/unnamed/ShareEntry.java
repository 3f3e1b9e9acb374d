/*
 * Holds one shared file's source URI, display name, byte size and expiry time.
 * ShareRegistry.evictExpired compares expiresAt with SystemClock.elapsedRealtime, so the expiry is
 * on that clock and not on wall time.
 */
package unnamed;

import android.net.Uri;

/** One file shared through ShareProvider: where it is read from, the name and size it shows, until when. */
public final class ShareEntry {
    public final Uri uri;
    public final String displayName;
    public final long size;
    public final long expiresAt;

    public ShareEntry(Uri uri, String displayName, long size, long expiresAt) {
        this.uri = uri;
        this.displayName = displayName;
        this.size = size;
        this.expiresAt = expiresAt;
    }
}
