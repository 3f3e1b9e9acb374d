/*
 * Keeps one CryptoInfo.Pattern, created with zero encrypt and skip blocks, next to the CryptoInfo
 * it is reused for.
 */
package unnamed;

import android.media.MediaCodec;

/**
 * media3's CryptoInfo.PatternHolder (private there): the pattern object reused for the framework
 * crypto info on every sample.
 */
public final class PatternHolder {
    public final MediaCodec.CryptoInfo cryptoInfo;
    public final MediaCodec.CryptoInfo.Pattern pattern = new MediaCodec.CryptoInfo.Pattern(0, 0);

    public PatternHolder(MediaCodec.CryptoInfo cryptoInfo) {
        this.cryptoInfo = cryptoInfo;
    }
}
