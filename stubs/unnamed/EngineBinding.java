// Stand-in for the Flutter embedding's loader as its font-prefetch task sees it (not served
// here): the engine and its JNI handle, on which the task calls prefetchDefaultFontManager().
package unnamed;

public final class EngineBinding {
    public static final class Engine {
        /** The engine's FlutterJNI. */
        public Object jni;
    }

    public final Engine engine;

    public EngineBinding(Engine engine) {
        this.engine = engine;
    }
}
