// Stand-in for media3-transformer's AssetLoader.Factory (media3-transformer is not served here).
package unnamed;

import android.os.Looper;

public interface ro1 {
    /** settings carries the composition's HDR mode (TrustedDisplayMode's int). */
    sa m(w10 item, Looper looper, ra listener, TrustedDisplayMode settings);
}
