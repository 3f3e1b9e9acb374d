/*
 * The three ways a SQLite transaction can begin, from locking on first access to exclusive
 * locking.
 */
package unnamed;

/** How a transaction begins, as in SQLite's BEGIN DEFERRED / IMMEDIATE / EXCLUSIVE. */
public enum TransactionMode {
    DEFERRED,
    IMMEDIATE,
    EXCLUSIVE
}
