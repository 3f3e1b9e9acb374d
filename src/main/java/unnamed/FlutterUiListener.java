/*
 * Waits for the Flutter renderer to report its UI as displayed, then runs a callback and tears
 * down the view's splash overlay.
 */
package unnamed;

public final class FlutterUiListener implements DisplayListener {

    public final io.flutter.embedding.engine.renderer.FlutterRenderer renderer;
    public final TaskRunnable callback;
    public final FlutterHostView flutterView;

    public FlutterUiListener(FlutterHostView flutterView, io.flutter.embedding.engine.renderer.FlutterRenderer renderer, TaskRunnable callback) {
        this.renderer = renderer;
        this.callback = callback;
        this.flutterView = flutterView;
    }

    @Override
    public final void onUiNoLongerDisplayed() {}

    @Override
    public final void onUiDisplayed() {
        // Unregisters itself before anything else, so later reports do not call it again.
        renderer.flutterJNI.removeIsDisplayingFlutterUiListener(this);
        callback.run();
        // A splash overlay that is itself the render surface stays. Otherwise the splash view is
        // detached, its reader closed, and it is removed from the view and cleared.
        if (!((flutterView.renderSurface instanceof SplashOverlay))) {
            SplashOverlay splashView = flutterView.splashView;
            if (splashView != null) {
                splashView.detach();

                SplashOverlay currentSplashView = flutterView.splashView;
                if (currentSplashView != null) {
                    currentSplashView.reader.close();

                    flutterView.removeView(flutterView.splashView);
                    flutterView.splashView = null;
                }
            }
        }
    }
}
