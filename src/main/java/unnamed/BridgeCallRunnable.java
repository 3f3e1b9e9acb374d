/*
 * Carries one call from a coroutine to the Dart side on the main thread. Each of the three
 * MethodChannel outcomes becomes one resume of the waiting continuation.
 */
package unnamed;

import java.util.Map;

/**
 * Runs on the main thread: calls method name on the Dart side and resumes call with the reply.
 * A Dart error resumes it with a HandlerFailure of the error's code and details; no handler on the
 * Dart side, with a HandlerFailure "detached".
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
        // invokeMethod returns at once, and exactly one of the three callbacks fires later on the
        // main thread, resuming call once.
        bridge.channel.invokeMethod(name, arguments, new MethodChannel.Result() {
            public void success(Object result) {
                call.resumeWith(result);
            }

            public void error(String code, String message, Object details) {
                // The failure arrives as a HandlerFailure value rather than a thrown error, so the
                // waiting caller tells it apart by its type.
                call.resumeWith(new HandlerFailure(details, code));
            }

            public void notImplemented() {
                call.resumeWith(new HandlerFailure(null, "detached"));
            }
        });
    }
}
