/*
 * Lets a release be invoked under the name close(); the default only delegates to release.
 */
package unnamed;

/**
 * A resource given back once. close() is the name DataStore's completion handler uses for the same
 * step.
 */
public interface Releasable {
    void release();

    default void close() {
        release();
    }
}
