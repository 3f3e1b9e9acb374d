package unnamed;

import android.view.SurfaceHolder;

/** The surface callback FlutterSurfaceCallback forwards to: the framework's SurfaceHolder.Callback. */
public interface SurfaceDelegate extends SurfaceHolder.Callback {
}
