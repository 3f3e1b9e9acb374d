/*
 * Version number with major, minor, patch and a pre-release label. Ordering uses a BigInteger
 * precedence computed once on first use and cached. equals and hashCode look only at the three
 * numbers, so versions differing only in label are equal.
 */
package unnamed;

import java.math.BigInteger;

public final class Version implements java.lang.Comparable {
    public final int major;
    public final int minor;
    public final int patch;
    public final String preRelease;
    public final LazyValue precedence;
    public static final Version DEFAULT;

    public Version(int major, int minor, int patch, String preRelease) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.preRelease = preRelease;
        PrecedenceSupplier supplier = new PrecedenceSupplier(3, this);
        this.precedence = new LazyValue(supplier);
    }

    @Override
    public int compareTo(Object o) {
        Version other = (Version) o;
        // Computed on the first compare and cached in the LazyValue afterwards.
        Object value = precedence.getValue();
        BigInteger mine = (BigInteger) value;
        Object otherValue = other.precedence.getValue();
        return mine.compareTo((BigInteger) otherValue);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Version)) {
            return false;
        }
        Version other = (Version) o;
        return major == other.major && minor == other.minor && patch == other.patch;
    }

    @Override
    public int hashCode() {
        // Example: 1.2.3 gives ((527 + 1) * 31 + 2) * 31 + 3 = 507473.
        return ((527 + major) * 31 + minor) * 31 + patch;
    }

    @Override
    public String toString() {
        // A blank label is left out: 1.2.3 with label rc1 prints 1.2.3-rc1, with an empty label
        // 1.2.3.
        String suffix = !TextOps.isBlank(preRelease) ? "-".concat(preRelease) : "";
        return TextHelpers.appendAndFinish(new StringBuilder().append(major).append('.').append(minor).append('.'), patch, suffix);
    }

    static {
        new Version(0, 0, 0, "");
        // DEFAULT is 0.1.0 with an empty label.
        DEFAULT = new Version(0, 1, 0, "");
        new Version(1, 0, 0, "");
    }
}
