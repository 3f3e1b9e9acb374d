// Stand-in for media3-transformer's EditedMediaItem (media3-transformer is not served here).
package unnamed;

import androidx.media3.common.MediaItem;

public final class w10 {
    public MediaItem mediaItem;
}
