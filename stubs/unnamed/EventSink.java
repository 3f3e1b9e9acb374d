// Stand-in for the Flutter embedding's EventChannel.EventSink (not served here).
package unnamed;

public interface EventSink {
    void success(Object event);
}
