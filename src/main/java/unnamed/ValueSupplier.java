/*
 * A single-method interface, so a lambda can implement it; get takes no arguments.
 */
package unnamed;

/**
 * Supplies a value on demand (guava's Supplier).
 */
public interface ValueSupplier {
    Object get();
}
