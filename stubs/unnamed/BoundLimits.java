// Stands in for Guava's package-private Cut.BelowAll / Cut.AboveAll singletons that Bound (Guava's
// Cut) matches by identity.
package unnamed;

public final class BoundLimits {
    public static final Object BELOW_ALL = new Object();
    public static final Object ABOVE_ALL = new Object();
}
