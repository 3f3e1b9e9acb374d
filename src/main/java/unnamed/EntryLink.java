/*
 * Pairs a segment key's URL with its IV. The array is stored as given, not copied.
 */
package unnamed;

/** A segment's AES-128 key: the URL it is fetched from, and the 16-byte IV. */
public final class EntryLink {
    public final String keyUrl;
    public final byte[] iv;

    public EntryLink(String keyUrl, byte[] iv) {
        this.keyUrl = keyUrl;
        this.iv = iv;
    }
}
