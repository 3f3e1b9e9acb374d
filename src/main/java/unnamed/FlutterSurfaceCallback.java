package unnamed;

import android.view.SurfaceHolder;

/** Callback that acts as a bridge between the Flutter delegate and the Flutter renderer. */
public final class FlutterSurfaceCallback implements SurfaceHolder.Callback2 {
  public final KindedAction action;
  public final SurfaceDelegate delegate;
  public final SurfaceBridge bridge;

  public io.flutter.embedding.engine.renderer.FlutterRenderer renderer;

  public FlutterSurfaceCallback(
      SurfaceDelegate delegate,
      SurfaceBridge bridge,
      io.flutter.embedding.engine.renderer.FlutterRenderer renderer) {
    // Constructed for its side effects only; the instance is not kept.
    new KindedHandler(3, this);
    action = new KindedAction(25, this);
    this.delegate = delegate;
    this.renderer = renderer;
    this.bridge = bridge;
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    delegate.surfaceCreated(holder);
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    delegate.surfaceChanged(holder, format, width, height);
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    delegate.surfaceDestroyed(holder);
  }

  @Override
  public void surfaceRedrawNeeded(SurfaceHolder holder) {
    // NO-OP.
  }

  /**
   * Registers the listener before reading isDisplayingFlutterUi, and if UI is already showing
   * fires it at once instead of waiting for the next display event. With no renderer, nothing is
   * registered and callback is not passed on.
   */
  @Override
  public void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable callback) {
    // Notifies the listener right away if Flutter UI is already being displayed.
    final io.flutter.embedding.engine.renderer.FlutterRenderer currentRenderer = renderer;
    if (currentRenderer != null) {
      final io.flutter.embedding.engine.renderer.FlutterRenderer safeRenderer = currentRenderer;
      final RedrawListener displayListener =
          new RedrawListener(this, callback);
      safeRenderer.flutterJNI.addIsDisplayingFlutterUiListener(displayListener);
      if (safeRenderer.isDisplayingFlutterUi) {
        displayListener.onUiDisplayed();
      }
    }
  }
}
