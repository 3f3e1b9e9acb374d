// Stand-in for the Flutter engine's FlutterJNI (not served here): there is no native engine, so
// the calls that would reach it have nothing to deliver to.
package io.flutter.embedding.engine;

import java.util.concurrent.CopyOnWriteArraySet;

import unnamed.DisplayListener;
import unnamed.SemanticsAction;

/**
 * Listeners are kept but never called, unlike the engine's FlutterJNI, which tells them of its
 * first frame and when rendering stops.
 */
public final class FlutterJNI {
    /** An accessibility action on a semantics node; no engine is attached to receive it. */
    public void dispatchSemanticsAction(int virtualViewId, SemanticsAction action) {
    }

    public void dispatchSemanticsAction(int virtualViewId, SemanticsAction action, Object args) {
    }

    /** Font manager warm-up; the stand-in has no fonts to load. */
    public void prefetchDefaultFontManager() {
    }

    /** The decoded size of an image the engine asked for; no native generator is waiting. */
    public static void nativeImageHeaderCallback(long imageGeneratorPointer, int width, int height) {
    }

    /** Told when the engine starts or stops showing Flutter UI; no engine draws here. */
    private final CopyOnWriteArraySet<DisplayListener> uiDisplayListeners = new CopyOnWriteArraySet<>();

    public void addIsDisplayingFlutterUiListener(DisplayListener listener) {
        uiDisplayListeners.add(listener);
    }

    public void removeIsDisplayingFlutterUiListener(DisplayListener listener) {
        uiDisplayListeners.remove(listener);
    }
}
