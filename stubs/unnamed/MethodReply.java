// Stand-in for the Flutter embedding's MethodChannel.Result (not served here) under the name
// BrowserPlugin casts its reply to; the embedding's reply object (ResultWrapper) is one.
package unnamed;

public interface MethodReply extends MethodChannel.Result {
}
