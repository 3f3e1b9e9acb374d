/*
 * Per-sample encryption data filled in field by field: iv, key, mode, subsample sizes and pattern
 * block counts. It sits beside one framework CryptoInfo, and the pattern holder is bound to that
 * same instance.
 */
package unnamed;

import android.media.MediaCodec;

/**
 * media3's CryptoInfo with the framework info and pattern holder that its callers fill directly
 * (private there).
 */
public final class CryptoBuffer {
    public byte[] iv;
    public byte[] key;
    public int mode;
    public int[] clearDataSizes;
    public int[] encryptedDataSizes;
    public int subSampleCount;
    public int encryptedBlocks;
    public int clearBlocks;
    public final MediaCodec.CryptoInfo frameworkInfo = new MediaCodec.CryptoInfo();
    public final PatternHolder patternHolder = new PatternHolder(frameworkInfo);
}
