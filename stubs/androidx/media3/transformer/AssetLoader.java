// Stand-in for media3-transformer's AssetLoader, with its Listener and Factory (media3-transformer is
// not served here).
package androidx.media3.transformer;

import android.os.Looper;

import unnamed.TrustedDisplayMode;

/**
 * Lacks the real interface's start, getProgress and release.
 */
public interface AssetLoader {
    interface Listener {
    }

    interface Factory {
        /** settings carries the composition's HDR mode (TrustedDisplayMode's int). */
        AssetLoader createAssetLoader(EditedMediaItem item, Looper looper, Listener listener, TrustedDisplayMode settings);
    }
}
