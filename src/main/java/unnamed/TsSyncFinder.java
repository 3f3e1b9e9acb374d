/*
 * Finds where 188-byte transport packets begin by looking for sync bytes spaced one packet apart.
 */
package unnamed;

/** Where MPEG-TS packets start in a body that may carry other bytes first. */
public final class TsSyncFinder {
    /** 25 packets less 40 bytes: how far into a body its first packet is looked for. */
    public static final int SEARCH_BYTES = 4660;

    private TsSyncFinder() {
    }

    /**
     * The first offset within the first SEARCH_BYTES bytes from which the sync byte 0x47 repeats
     * 188 and 376 bytes on (as far as the body reaches), or -1 when there is none.
     */
    public static int findSyncOffset(int length, byte[] bytes) {
        // length must not exceed bytes.length. Checks past length count as matches, so a body
        // under 188 bytes matches at its first 0x47, and with length 200 offset 0 needs only
        // bytes[188] to be 0x47 as well.
        int limit = Math.min(length, SEARCH_BYTES);
        for (int i = 0; i < limit; i++) {
            if (bytes[i] == 0x47 && (i + 188 >= length || bytes[i + 188] == 0x47) && (i + 376 >= length || bytes[i + 376] == 0x47)) {
                return i;
            }
        }
        return -1;
    }
}
