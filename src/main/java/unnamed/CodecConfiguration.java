/*
 * Bundles everything needed to open one codec, so a factory can take it as a single argument.
 */
package unnamed;

import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;

/**
 * What a codec adapter is created from (media3's MediaCodecAdapter.Configuration): the codec to
 * open and what to configure it with.
 */
public final class CodecConfiguration {
    public final MediaCodecInfo codecInfo;
    public final MediaFormat mediaFormat;
    /** Null when the codec renders to no surface (or to a detached one). */
    public final Surface surface;
    /**
     * Null when the content needs no decryption, which MediaCodec.configure accepts.
     */
    public final MediaCrypto crypto;
    /** Handed on to the adapter unchanged (SyncCodecAdapter takes it as a LegacyStore). */
    public final Object legacyStore;

    public CodecConfiguration(MediaCodecInfo codecInfo, MediaFormat mediaFormat, Surface surface,
            MediaCrypto crypto, Object legacyStore) {
        // Every value is stored as given, without any checks.
        this.codecInfo = codecInfo;
        this.mediaFormat = mediaFormat;
        this.surface = surface;
        this.crypto = crypto;
        this.legacyStore = legacyStore;
    }
}
