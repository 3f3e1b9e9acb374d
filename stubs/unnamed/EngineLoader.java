// Stand-in for the Flutter embedding's FlutterLoader (not served here): the state FlutterInjector
// sets up; there is no native library to load.
package unnamed;

import java.util.concurrent.ExecutorService;

import io.flutter.embedding.engine.FlutterJNI;

public final class EngineLoader {
    public boolean initialized;
    public boolean initStarted;
    public FlutterJNI flutterJNI;
    public ExecutorService executorService;
}
