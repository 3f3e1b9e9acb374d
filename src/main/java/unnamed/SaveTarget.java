/*
 * Pairs opening a named output with a free-space query for the same place.
 */
package unnamed;

/** Where a finished download is written: a new file opened for writing, and the free space there. */
public interface SaveTarget {
    OpenedOutput openForWrite(String downloadName);

    long getAvailableSpace();
}
