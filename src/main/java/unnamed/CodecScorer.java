/*
 * Maps an Android MediaCodecInfo to an integer score.
 */
package unnamed;

import android.media.MediaCodecInfo;

public interface CodecScorer {
    
    int score(MediaCodecInfo codec);
    
}
