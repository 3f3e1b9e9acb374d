/*
 * count is a plain public int with no synchronization of its own.
 */
package unnamed;

/** How many times a step was tried so far (the "n" of its events). */
public final class AttemptCounter {
    public int count;
}
