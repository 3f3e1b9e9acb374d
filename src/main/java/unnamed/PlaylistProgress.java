/*
 * Immutable record of one probe pass; the lists are kept as passed in, not copied, so later
 * changes to them show through here.
 */
package unnamed;

import java.util.List;

/**
 * What probing a master's variants found: the first variant whose probed segments all checked out
 * (null when none did), and the variant paths that were probed and refused, or that failed.
 */
public final class PlaylistProgress {
    public final Variant variant;
    public final List<String> processed;
    public final List<String> failed;

    public PlaylistProgress(Variant variant, List<String> processed, List<String> failed) {
        this.variant = variant;
        this.processed = processed;
        this.failed = failed;
    }
}
