/*
 * Resumption state for a shared-preferences getDouble call: invokeSuspend records the outcome in
 * result, sets the sign bit of label, and calls getDouble again on the same registrar with null
 * arguments and this object.
 */
package unnamed;

import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApiRegistrar;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SharedPrefsGetDoubleContinuation extends ContinuationImpl {
    /**
     * The registrar whose getDouble call this object resumes; it is fixed at construction.
     */
    public final SharedPreferencesAsyncApiRegistrar registrar;
    public int label;
    public Object result;

    public SharedPrefsGetDoubleContinuation(SharedPreferencesAsyncApiRegistrar sharedPreferencesAsyncApiRegistrar, Continuation continuation) {
        super(continuation);
        this.registrar = sharedPreferencesAsyncApiRegistrar;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.registrar.getDouble(null, null, this);
    }
}
