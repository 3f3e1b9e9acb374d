/*
 * The fields are final, but data is the caller's array as passed, so a later change to that array
 * shows in the record.
 */
package unnamed;

/** One buffered sample: its time in the output, its bytes and its buffer flags. */
public final class SampleRecord {
    public final long timeUs;
    public final byte[] data;
    public final int flags;

    public SampleRecord(long timeUs, byte[] data, int flags) {
        this.timeUs = timeUs;
        this.data = data;
        this.flags = flags;
    }
}
