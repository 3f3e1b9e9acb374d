// Stand-in for the Flutter embedding's PluginRegistry.ActivityResultListener (not served here).
package unnamed;

import android.content.Intent;

public interface ActivityResultListener {
    /** True when the result was this listener's; the host then stops offering it to others. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
