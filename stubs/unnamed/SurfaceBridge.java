// Stands in for the Flutter embedding's FlutterSurfaceView (not served here): the SurfaceView the
// engine would render into; FlutterSurfaceCallback only keeps it.
package unnamed;

import android.content.Context;
import android.view.SurfaceView;

public class SurfaceBridge extends SurfaceView {
    public SurfaceBridge(Context context) {
        super(context);
    }
}
