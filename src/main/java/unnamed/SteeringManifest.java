/*
 * Immutable result of parsing a steering manifest. The constructor stores the given list
 * references without copying them, so a later change to those lists shows through to readers.
 */
package unnamed;

import android.net.Uri;

import java.util.List;

/** A parsed HLS content steering manifest. */
public final class SteeringManifest {
    /**
     * The manifest's VERSION value.
     */
    public final int version;
    /** Milliseconds, or C.TIME_UNSET when the manifest gives no TTL. */
    public final long timeToLiveMs;
    /** Null when the manifest gives no RELOAD-URI. */
    public final Uri reloadUri;
    /** Pathway IDs, most preferred first; never empty. */
    public final List<String> pathwayPriorities;
    /**
     * The manifest's PATHWAY-CLONES entries.
     */
    public final List<ClonePathway> pathwayClones;

    public SteeringManifest(int version, long timeToLiveMs, Uri reloadUri,
            List<String> pathwayPriorities, List<ClonePathway> pathwayClones) {
        this.version = version;
        this.timeToLiveMs = timeToLiveMs;
        this.reloadUri = reloadUri;
        this.pathwayPriorities = pathwayPriorities;
        this.pathwayClones = pathwayClones;
    }
}
