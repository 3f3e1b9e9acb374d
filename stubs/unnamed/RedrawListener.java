// Stands in for the Flutter embedding's one-shot "UI displayed" listener of
// SurfaceHolderCallbackCompat (not served here): the first display runs the redraw callback and
// unregisters the listener.
package unnamed;

public final class RedrawListener implements DisplayListener {
    public final FlutterSurfaceCallback owner;
    public final Runnable callback;

    public RedrawListener(FlutterSurfaceCallback owner, Runnable callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onUiDisplayed() {
        this.callback.run();
        if (this.owner.renderer != null) {
            this.owner.renderer.flutterJNI.removeIsDisplayingFlutterUiListener(this);
        }
    }

    @Override
    public void onUiNoLongerDisplayed() {
    }
}
