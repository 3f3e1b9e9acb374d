// Stand-in for the Flutter engine (not served here): no Dart VM and no renderer; its DartExecutor
// carries channel messages in-process between the native code and whoever plays the Dart side;
// its plugin registry attaches the plugins the app adds.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;

import unnamed.FlutterPluginBinding;

/**
 * Plugins bind to the application context and this executor; destroy detaches them before the
 * executor is cleared.
 */
public final class FlutterEngine {
    public final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext();
        this.plugins = new PluginRegistry(new FlutterPluginBinding(this.context, dartExecutor));
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public void destroy() {
        plugins.removeAll();
        dartExecutor.detach();
    }
}
