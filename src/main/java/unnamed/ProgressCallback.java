/*
 * Reports pack-step progress as a running count of segment files read.
 */
package unnamed;

/** Told how many segment files the pack step has read so far. */
public interface ProgressCallback {
    void onProgress(int filesDone);
}
