// Stand-in for url_launcher_android's FlutterError (a Flutter plugin's class; not served here): a
// failure with the code, message and details the Dart side gets.
package io.flutter.plugins.urllauncher;

public final class FlutterError extends RuntimeException {
    public final String code;
    public final Object details;

    public FlutterError(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
