// Stands in for the Flutter embedding's FlutterImageView (not served here): the overlay a
// FlutterView shows until the engine draws; its images come from an ImageReader.
package unnamed;

import android.content.Context;
import android.media.ImageReader;
import android.view.View;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public class SplashOverlay extends View {
    public ImageReader reader;
    /** The renderer it is attached to, null once detached. */
    public FlutterRenderer renderer;

    public SplashOverlay(Context context, ImageReader reader) {
        super(context);
        this.reader = reader;
    }

    public void detach() {
        this.renderer = null;
    }
}
