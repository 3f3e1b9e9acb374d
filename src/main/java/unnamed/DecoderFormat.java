/*
 * A DecoderInputBuffer with its own CryptoBuffer and two public renamings. hasFlag asks getFlag,
 * and ensureCapacity makes room for length more bytes, replacing the data buffer according to
 * bufferReplacementMode when needed.
 */
package unnamed;

import androidx.media3.decoder.DecoderInputBuffer;

/**
 * media3's DecoderInputBuffer under the files' names. Its crypto info is a CryptoBuffer, since
 * media3's CryptoInfo keeps the parts the sample reader fills private.
 */
public final class DecoderFormat extends DecoderInputBuffer {
    public final CryptoBuffer crypto = new CryptoBuffer();

    public DecoderFormat(int bufferReplacementMode) {
        super(bufferReplacementMode);
    }

    public boolean hasFlag(int flag) {
        return getFlag(flag);
    }

    public void ensureCapacity(int length) {
        ensureSpaceForWrite(length);
    }
}
