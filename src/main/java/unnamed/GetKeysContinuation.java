/*
 * Holds the suspended state of a getKeys call on the shared-preferences registrar; resuming stores
 * the result and calls getKeys again with this object.
 */
package unnamed;

import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApiRegistrar;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GetKeysContinuation extends ContinuationImpl {

    public Object result;
    public int label;
    public SpilledState state;
    public final SharedPreferencesAsyncApiRegistrar registrar;
    public GetKeysContinuation(SharedPreferencesAsyncApiRegistrar registrar, Continuation completion) {
        super(completion);
        this.registrar = registrar;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The high bit of label flags this entry as a resumption rather than a fresh call.
        this.label |= 0x80000000;
        return this.registrar.getKeys(null, this);
    }
}
