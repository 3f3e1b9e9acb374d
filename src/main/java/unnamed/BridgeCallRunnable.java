package unnamed;

import java.util.Map;

import kotlin.ResultKt;

/**
 * Runs on the main thread: calls method name on the Dart side and resumes call with the reply.
 * No handler on the Dart side resumes it with null; a Dart error fails it with the error code.
 */
public final class BridgeCallRunnable implements Runnable {
    public final MainThreadBridge bridge;
    public final CancellableContinuationImpl call;
    public final String name;
    public final Map arguments;

    public BridgeCallRunnable(MainThreadBridge bridge, CancellableContinuationImpl call, String name, Map arguments) {
        this.bridge = bridge;
        this.call = call;
        this.name = name;
        this.arguments = arguments;
    }

    @Override
    public void run() {
        bridge.channel.invokeMethod(name, arguments, new MethodChannel.Result() {
            public void success(Object result) {
                call.resumeWith(result);
            }

            public void error(String code, String message, Object details) {
                call.resumeWith(ResultKt.createFailure(new IllegalStateException(code)));
            }

            public void notImplemented() {
                call.resumeWith(null);
            }
        });
    }
}
