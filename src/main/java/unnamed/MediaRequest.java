/*
 * Immutable request holding a URI, a long offset and int flags, with no checks on any of them.
 */
package unnamed;

import android.net.Uri;

public final class MediaRequest
{
    public final Uri uri;
    public final long offset;
    public final int flags;

    public MediaRequest( Uri uri, long offset, int flags )
    {
        this.uri = uri;
        this.offset = offset;
        this.flags = flags;
    }
}
