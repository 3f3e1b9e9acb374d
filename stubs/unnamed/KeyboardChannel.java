// Stand-in for the Flutter embedding's KeyboardChannel (not served here): it keeps the handler the
// framework would ask for the pressed keys; the stand-in has no framework to ask.
package unnamed;

public final class KeyboardChannel {
    public final BinaryMessenger messenger;
    public Object handler;

    /**
     * This registers no channel handler, unlike Flutter's.
     */
    public KeyboardChannel(BinaryMessenger messenger) {
        this.messenger = messenger;
    }
}
