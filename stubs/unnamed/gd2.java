// Stands in for androidx.window's extension layout backend interface under its obfuscated name
// (ExtensionWindowBackend; LayoutBackend names the same role in other copies): listeners for the
// window layout of a context.
package unnamed;

import android.content.Context;

public interface gd2 {
    void addListener(Context context, y9 executor, ud0 callback);

    void removeListener(ud0 callback);
}
