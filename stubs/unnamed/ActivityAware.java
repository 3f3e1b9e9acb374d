// Stand-in for the Flutter embedding's ActivityAware (not served here): a plugin that wants the
// host activity gets these four calls.
package unnamed;

public interface ActivityAware {
    void onAttachedToActivity(ActivityBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityBinding binding);

    void onDetachedFromActivity();
}
