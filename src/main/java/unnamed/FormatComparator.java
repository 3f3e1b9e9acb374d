/*
 * Orders Formats for kind 1 only; any other kind throws on its first compare.
 */
package unnamed;

import androidx.media3.common.Format;

import java.util.Comparator;

/**
 * Format comparators, R8-merged by kind. Kind 1 is media3 BaseTrackSelection's default order:
 * the highest bitrate first.
 */
public final class FormatComparator implements Comparator {
    public final int kind;

    public FormatComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        if (kind == 1) {
            // Subtracting first from second puts higher bitrates earlier: comparing a 300000
            // format with an 800000 one gives 500000, so the 800000 format sorts first.
            return ((Format) second).bitrate - ((Format) first).bitrate;
        }
        throw new IllegalStateException("no comparator of kind " + kind);
    }
}
