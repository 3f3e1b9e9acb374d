// Stand-in for media3-transformer's EditedMediaItem (media3-transformer is not served here).
package androidx.media3.transformer;

import androidx.media3.common.MediaItem;

public final class EditedMediaItem {
    /**
     * Unlike the real one, mediaItem is not final.
     */
    public MediaItem mediaItem;
}
