/*
 * Holds a label and a tag alongside a major/minor pair. compareTo returns the major difference, or
 * the minor difference on a tie; for example, 2.1 against 2.4 gives 1 − 4 = −3.
 */
package unnamed;

/**
 * Orders by {@code major}, then by {@code minor}.
 */
public final class VersionKey implements Comparable<VersionKey> {
    public final int major;
    public final int minor;
    public final String label;
    public final String tag;

    public VersionKey(String label, String tag, int major, int minor) {
        this.major = major;
        this.minor = minor;
        this.label = label;
        this.tag = tag;
    }

    @Override
    public int compareTo(VersionKey other) {
        int diff = major - other.major;
        if (diff == 0) {
            return minor - other.minor;
        }
        return diff;
    }
}
