// Stand-in for media3-effect's BitmapTextureManager bitmap entry (private there; media3-effect is
// not served here): a bitmap, its frame info and the timestamps it is shown at.
package unnamed;

import android.graphics.Bitmap;

import androidx.media3.common.FrameInfo;

public final class QueuedBitmap {
    public final Bitmap bitmap;
    public final FrameInfo frameInfo;
    public final TimestampIterator timestamps;

    public QueuedBitmap(Bitmap bitmap, FrameInfo frameInfo, TimestampIterator timestamps) {
        this.bitmap = bitmap;
        this.frameInfo = frameInfo;
        this.timestamps = timestamps;
    }
}
