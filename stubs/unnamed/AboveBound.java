// Stands in for Guava's package-private Cut.AboveValue: the bound just above its value.
package unnamed;

public abstract class AboveBound extends Bound {
    public AboveBound(Comparable value) {
        super(value);
    }
}
