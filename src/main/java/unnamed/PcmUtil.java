/*
 * Returns how many audio frames one encoded access unit holds, using fixed counts for AAC and
 * parsing the unit's header for the other formats.
 */
package unnamed;

import androidx.media3.common.C;
import androidx.media3.common.util.Util;
import androidx.media3.extractor.AacUtil;
import androidx.media3.extractor.Ac3Util;
import androidx.media3.extractor.Ac4Util;
import androidx.media3.extractor.DtsUtil;
import androidx.media3.extractor.MpegAudioUtil;
import androidx.media3.extractor.OpusUtil;

import java.nio.ByteBuffer;

/** media3's audio sink helper that counts the frames in one encoded access unit. */
public final class PcmUtil {
    private PcmUtil() {
    }

    /** Reads the count from the unit's header where the format has one; PCM has no access units. */
    public static int getFramesPerAccessUnit(int encoding, ByteBuffer buffer) {
        switch (encoding) {
            case C.ENCODING_MP3:
                // Reads the four header bytes at the buffer's position without moving it; a header
                // that cannot be parsed gives C.LENGTH_UNSET, which becomes
                // IllegalArgumentException.
                int frameCount = MpegAudioUtil.parseMpegAudioFrameSampleCount(
                        Util.getBigEndianInt(buffer, buffer.position()));
                if (frameCount == C.LENGTH_UNSET) {
                    throw new IllegalArgumentException();
                }
                return frameCount;
            case C.ENCODING_AAC_LC:
                // AAC variants have a fixed count per access unit, so the buffer is not read.
                return AacUtil.AAC_LC_AUDIO_SAMPLE_COUNT;
            case C.ENCODING_AAC_HE_V1:
            case C.ENCODING_AAC_HE_V2:
                return AacUtil.AAC_HE_AUDIO_SAMPLE_COUNT;
            case C.ENCODING_AAC_XHE:
                return AacUtil.AAC_XHE_AUDIO_SAMPLE_COUNT;
            case C.ENCODING_AAC_ELD:
                return AacUtil.AAC_LD_AUDIO_SAMPLE_COUNT;
            case C.ENCODING_DTS:
            case C.ENCODING_DTS_HD:
            case C.ENCODING_DTS_UHD_P2:
                // DTS, DTS-HD and DTS UHD profile 2 all have their count parsed by DtsUtil from
                // the buffer.
                return DtsUtil.parseDtsAudioSampleCount(buffer);
            case C.ENCODING_AC3:
            case C.ENCODING_E_AC3:
            case C.ENCODING_E_AC3_JOC:
                return Ac3Util.parseAc3SyncframeAudioSampleCount(buffer);
            case C.ENCODING_AC4:
                return Ac4Util.parseAc4SyncframeAudioSampleCount(buffer);
            case C.ENCODING_DOLBY_TRUEHD:
                int syncframeOffset = Ac3Util.findTrueHdSyncframeOffset(buffer);
                // A buffer with no TrueHD syncframe gives 0 frames; otherwise the syncframe's
                // count is multiplied by the rechunk count.
                return syncframeOffset == C.INDEX_UNSET ? 0
                        : Ac3Util.parseTrueHdSyncframeAudioSampleCount(buffer, syncframeOffset)
                                * Ac3Util.TRUEHD_RECHUNK_SAMPLE_COUNT;
            case C.ENCODING_OPUS:
                return OpusUtil.parsePacketAudioSampleCount(buffer);
            default:
                // Every other encoding, PCM included, throws IllegalStateException.
                throw new IllegalStateException("Unexpected audio encoding: " + encoding);
        }
    }
}
