package unnamed;

/**
 * A no-argument factory R8 shares between emoji2 (the span factory) and Flutter's injector (the
 * FlutterJNI factory); callers only hold it.
 */
public final class SimpleFactory {
}
