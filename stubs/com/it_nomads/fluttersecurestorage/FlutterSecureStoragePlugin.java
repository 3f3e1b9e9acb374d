// Stand-in for flutter_secure_storage's FlutterSecureStoragePlugin (a Flutter plugin not served
// here): the method channel plugins.it_nomads.com/flutter_secure_storage, each call handled by the
// app's Coordinator in its default role over a SecureStorage made for the call's options, once the
// storage is set up (Coordinator kind 19: the namespace's key recovery, then the cipher).
package com.it_nomads.fluttersecurestorage;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

import unnamed.Coordinator;
import unnamed.FlutterPlugin;
import unnamed.FlutterPluginBinding;
import unnamed.MethodCall;
import unnamed.MethodChannel;
import unnamed.MethodTask;
import unnamed.SecureStorage;
import unnamed.StorageCipherFactory;
import unnamed.StorageOptions;

/**
 * Nothing is kept between calls: each call builds fresh options, a SecureStorage and a cipher
 * factory, then starts the chain by calling onSuccess(null) on the initializing Coordinator.
 * Options missing from the call, or arguments that are not a map, fall back to the defaults in
 * options.
 */
public final class FlutterSecureStoragePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /** Coordinator's role that runs one channel call (its onSuccess default branch). */
    private static final int METHOD_RUNNER = 23;
    private static final int INITIALIZER = 19;

    private MethodChannel channel;
    private Context context;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.applicationContext;
        channel = new MethodChannel(binding.binaryMessenger, "plugins.it_nomads.com/flutter_secure_storage");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        StorageOptions options = options(call);
        SecureStorage storage = new SecureStorage(context, options, new StorageCipherFactory(options));
        Coordinator run = new Coordinator(storage, options, new MethodTask(call, result), METHOD_RUNNER);
        new Coordinator(storage, options, run, INITIALIZER, false).onSuccess(null);
    }

    /** The Dart side's options map (all strings), with the plugin's defaults. */
    private static StorageOptions options(MethodCall call) {
        Map arguments = call.arguments instanceof Map ? (Map) call.arguments : Collections.emptyMap();
        Map given = arguments.get("options") instanceof Map ? (Map) arguments.get("options") : Collections.emptyMap();
        String name = (String) given.get("sharedPreferencesName");
        String cipher = (String) given.get("storageCipherAlgorithm");
        String keyCipher = (String) given.get("keyCipherAlgorithm");
        return new StorageOptions(name == null || name.isEmpty() ? "FlutterSecureStorage" : name,
                (String) given.get("keyNamespace"), cipher == null ? "AES_GCM_NoPadding" : cipher,
                keyCipher == null ? "RSA_ECB_OAEPwithSHA_256andMGF1Padding" : keyCipher,
                "true".equals(given.get("resetOnError")), "true".equals(given.get("biometricOnly")),
                "true".equals(given.get("migrateOnAlgorithmChange")));
    }
}
