// Stand-in for the Flutter embedding's plugin registry and activity control surface
// (FlutterEngineConnectionRegistry; not served here): each plugin added is attached to the engine
// at once, ActivityAware ones also to the activity the engine is attached to; the activity's
// results go to the listeners the plugins add; destroying the engine detaches them all.
package io.flutter.embedding.engine.plugins;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityAware;
import unnamed.ActivityBindingImpl;
import unnamed.FlutterPlugin;
import unnamed.FlutterPluginBinding;

/**
 * Plugins are keyed by class in insertion order, the order every attach, detach and removal visits
 * them. attachToActivity first detaches any current activity. A config-change detach has already
 * cleared the binding, so that first detach does nothing and the saved flag makes the next attach
 * a reattach. With no activity attached, results and permission results answer false.
 */
public final class PluginRegistry {
    private final FlutterPluginBinding binding;
    private final Map<Class<?>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private ActivityBindingImpl activityBinding;
    /** Set by a configuration-change detach: the next attach is a reattach. */
    private boolean waitingForReattachment;

    public PluginRegistry(FlutterPluginBinding binding) {
        this.binding = binding;
    }

    public void add(FlutterPlugin plugin) {
        // As in the embedding, a plugin class is added once per engine (a host configures the
        // engine again when it gets it back after a configuration change).
        if (plugins.containsKey(plugin.getClass())) {
            return;
        }
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(binding);
        if (plugin instanceof ActivityAware && activityBinding != null) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    /** The plugin of that class added to this engine, or null. */
    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.get(pluginClass);
    }

    public void attachToActivity(Activity activity) {
        detachFromActivity();
        activityBinding = new ActivityBindingImpl(activity);
        boolean reattach = waitingForReattachment;
        waitingForReattachment = false;
        for (ActivityAware aware : activityAware()) {
            if (reattach) {
                aware.onReattachedToActivityForConfigChanges(activityBinding);
            } else {
                aware.onAttachedToActivity(activityBinding);
            }
        }
    }

    public void detachFromActivityForConfigChanges() {
        if (activityBinding == null) {
            return;
        }
        waitingForReattachment = true;
        for (ActivityAware aware : activityAware()) {
            aware.onDetachedFromActivityForConfigChanges();
        }
        activityBinding = null;
    }

    public void detachFromActivity() {
        if (activityBinding == null) {
            return;
        }
        for (ActivityAware aware : activityAware()) {
            aware.onDetachedFromActivity();
        }
        activityBinding = null;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return activityBinding != null && activityBinding.onActivityResult(requestCode, resultCode, data);
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return activityBinding != null && activityBinding.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void removeAll() {
        detachFromActivity();
        for (FlutterPlugin plugin : plugins.values()) {
            plugin.onDetachedFromEngine(binding);
        }
        plugins.clear();
    }

    private List<ActivityAware> activityAware() {
        List<ActivityAware> aware = new ArrayList<>();
        for (FlutterPlugin plugin : plugins.values()) {
            if (plugin instanceof ActivityAware) {
                aware.add((ActivityAware) plugin);
            }
        }
        return aware;
    }
}
