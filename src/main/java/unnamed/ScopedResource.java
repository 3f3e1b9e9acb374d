/*
 * Declares a single release method with no result and no checked exceptions.
 */
package unnamed;

/**
 * A resource that lives as long as one block; the block releases it in finally, so a failed block
 * releases it too.
 */
public interface ScopedResource {
    void release();
}
