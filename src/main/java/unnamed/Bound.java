/*
 * Wraps a Comparable value as an ordered endpoint; subclasses decide how it prints as a left or
 * right end, which candidates satisfy it, and its hash code, while ordering and equality are
 * shared here.
 */
package unnamed;

import java.io.Serializable;

public abstract class Bound implements Comparable, Serializable {
    public final Comparable value;
    public Bound(Comparable value) {
        this.value = value;
    }
    /**
     * The argument's sentinels are checked first, then values are compared, then an AboveBound
     * sorts after any other bound at the same value: at value 5, Boolean.compare(false, true)
     * gives -1, so the non-AboveBound comes first.
     */
    public int compareToBound(Bound bound) {
        if (bound == BoundLimits.BELOW_ALL) {
            return 1;
        }
        if (bound == BoundLimits.ABOVE_ALL) {
            return -1;
        }
        Comparable otherValue = bound.value;
        // Touches ValueRange so that it is initialized first.
        int result = ValueRange.initMarker;
        result = this.value.compareTo(otherValue);
        if (result != 0) {
            return result;
        }
        result = Boolean.compare(this instanceof AboveBound, bound instanceof AboveBound);
        return result;
    }
    public abstract void appendLeftTo(StringBuilder sb);

    public abstract void appendRightTo(StringBuilder sb);

    @Override
    public int compareTo(Object o) {
        return this.compareToBound((Bound)o);
    }
    public Comparable getValue() {
        return this.value;
    }
    public abstract boolean isSatisfiedBy(Comparable candidate);

    @Override
    public final boolean equals(Object object) {
        if (object instanceof Bound) {
            Bound otherBound = (Bound)object;
            // Values of types that cannot be compared with each other throw ClassCastException,
            // which is treated as not equal.
            try {
                return this.compareToBound(otherBound) == 0;
            }
            catch (ClassCastException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public abstract int hashCode();
}
