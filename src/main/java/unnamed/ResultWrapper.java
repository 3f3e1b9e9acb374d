/*
 * Answers a platform method call in one of three ways chosen by mode. Mode 0 reposts each answer
 * through a Handler to another ResultWrapper, using the main looper in the copying constructor.
 * Mode 1 encodes success or error envelopes with the codec of the LegacyStore's ChannelRef and
 * sends them to a Reply. Any other mode treats handler as RestorationState.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class ResultWrapper implements MethodChannel.Result, MethodReply {
    public final int mode;
    public final Object target;
    public final Object handler;

    public ResultWrapper(Object handler, int mode, Object target) {
        this.mode = mode;
        this.target = target;
        this.handler = handler;
    }

    public ResultWrapper(ResultWrapper result) {
        this.mode = 0;
        handler = new Handler(Looper.getMainLooper());
        this.target = result;
    }

    private final void reset() {}

    @Override
    public final void success(Object obj) {
        int mode = this.mode;
        Object target = this.target;
        Object handler = this.handler;
        switch (mode) {
            // DeferredCall runs later on the handler's looper thread rather than on the caller's
            // thread.
            case 0: {
                ((Handler) handler).post(new DeferredCall(this, 23, obj));
                return;
            }
            case 1: {
                ((Reply) target).reply(((ChannelRef)((LegacyStore) handler).secondary).codec.encodeSuccessEnvelope(obj));
                return;
            }
            // Stores the byte array held in target as pending data, and the obj argument is not
            // used.
            default: {
                ((RestorationState) handler).pendingData = (byte[]) target;
                return;
            }
        }
    }

    @Override
    public final void error(String code, String message, Object obj) {
        int mode = this.mode;
        Object handler = this.handler;
        switch (mode) {
            case 0: {
                ((Handler) handler).post(new DeferredError(this, code, message, obj, 1));
                return;
            }
            case 1: {
                ((Reply) target).reply(((ChannelRef)((LegacyStore) handler).secondary).codec.encodeErrorEnvelope(code, message, obj));
                return;
            }
            default: {
                // Restoration errors are only logged, and no state changes.
                Log.e("RestorationChannel", "Error " + code + " while sending restoration data to framework: " + message);
                return;
            }
        }
    }

    @Override
    public final void notImplemented() {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            case 0: {
                ((Handler) this.handler).post(new TaskRunnable(20, (ResultWrapper) target));
                return;
            }
            // Mode 1 answers an unimplemented method with a null reply; modes other than 0 and 1
            // do nothing.
            case 1: {
                ((Reply) target).reply(null);
                return;
            }
            default:
                return;
        }
    }
}
