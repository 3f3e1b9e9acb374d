// Stand-in for the Flutter embedding's EventChannel.StreamHandler, without the arguments (not
// served here).
package unnamed;

public interface EventStreamHandler {
    void onListen(EventSink events);

    void onCancel();
}
