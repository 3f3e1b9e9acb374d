// Stand-in for flutter_secure_storage's method runner (a Flutter plugin's class; not served here):
// one channel call and its result.
package unnamed;

public final class MethodTask {
    public final MethodCall call;
    public final MethodChannel.Result result;

    public MethodTask(MethodCall call, MethodChannel.Result result) {
        this.call = call;
        this.result = result;
    }

    /** Reports the failure to the Dart side with the method's name. */
    public void fail(Throwable error) {
        result.error("Exception encountered", call.method, String.valueOf(error));
    }
}
