// Stand-in for the Flutter embedding's BasicMessageChannel.MessageHandler (not served here).
package unnamed;

public interface ChannelMessageHandler {
    /** message is already decoded; reply takes the answer to encode. */
    void onMessage(Object message, ChannelReply reply);
}
