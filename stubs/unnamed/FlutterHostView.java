// Stand-in for the Flutter embedding's FlutterView (not served here): a plain FrameLayout with the
// messenger of the engine it shows and the text input plugin; nothing is rendered.
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import io.flutter.plugin.editing.TextInputPlugin;

public class FlutterHostView extends FrameLayout {
    private final BinaryMessenger binaryMessenger;
    public final TextInputPlugin textInputPlugin;
    /** The surface the view draws into; null, as nothing is rendered. */
    public Object renderSurface;
    /** The overlay shown until the engine draws; none here, as nothing is rendered. */
    public SplashOverlay splashView;

    public FlutterHostView(Context context, BinaryMessenger binaryMessenger) {
        super(context);
        this.binaryMessenger = binaryMessenger;
        textInputPlugin = new TextInputPlugin(context.getSystemService(InputMethodManager.class));
    }

    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }
}
