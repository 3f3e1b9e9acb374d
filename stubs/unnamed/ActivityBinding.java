// Stand-in for the Flutter embedding's ActivityPluginBinding (not served here): the activity a
// plugin is attached to. The host hands each ActivityAware plugin an ActivityBindingImpl.
package unnamed;

import android.app.Activity;

public interface ActivityBinding {
    Activity getActivity();
}
