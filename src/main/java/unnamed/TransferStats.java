/*
 * Holds one mutable running byte count, starting at zero.
 */
package unnamed;

/** What a transfer moved so far. */
public final class TransferStats {
    public long bytes;
}
