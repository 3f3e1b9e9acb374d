/*
 * Binds a named event channel on a messenger to a stream handler by wrapping the handler in a
 * Coordinator using the standard codec.
 */
package unnamed;

/// Event channel using the standard message codec.
public final class EventStreamChannel {

	public final BinaryMessenger messenger;

	public final String channelName;

	public final CallCodec codec;

	public EventStreamChannel(BinaryMessenger messenger, String name) {
		CallCodec codec = StandardCodecs.INSTANCE;
		this.messenger = messenger;
		this.channelName = name;
		this.codec = codec;
	}

	/**
	 * Passing null removes this channel's message handler from the messenger.
	 */
	public final void setStreamHandler(EventStreamHandler handler) {
		Coordinator listeningHandler;
		if (handler == null) {
			listeningHandler = null;
		} else {
			listeningHandler = new Coordinator(this, handler);
		}
		this.messenger.setMessageHandler(this.channelName, listeningHandler);
	}
}
