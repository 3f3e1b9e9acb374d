// Stands in for Guava's Range, which Bound (Guava's Cut) touches so that it is initialized first.
package unnamed;

public final class ValueRange {
    public static int initMarker;
}
