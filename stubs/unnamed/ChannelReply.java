// Stand-in for the Flutter embedding's BasicMessageChannel.Reply (not served here).
package unnamed;

public interface ChannelReply {
    void reply(Object reply);
}
