/*
 * Writes one string preference, selected by the given options, from inside a coroutine. `invoke`
 * makes a fresh copy through `create` and runs `invokeSuspend` with `Unit`. Both `classId` values
 * copy the same fields and run the same body, so the id changes only which branch is taken.
 */
package unnamed;

import io.flutter.plugins.sharedpreferences.SharedPreferencesPigeonOptions;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

public final class PutStringLambda extends SuspendLambda implements Delayer {
    public final int classId;
    public final PreferencesStore store;
    public final SharedPreferencesPigeonOptions options;
    public final String key;
    public final String value;

    public PutStringLambda(
            PreferencesStore store,
            SharedPreferencesPigeonOptions options,
            String key,
            String value,
            Continuation continuation,
            int classId) {
        super(2, continuation);
        this.classId = classId;
        this.store = store;
        this.options = options;
        this.key = key;
        this.value = value;
    }

    /**
     * The receiver must be a `CoroutineScope`; it is used only for the cast, since `create`
     * ignores it.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                return ((PutStringLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((PutStringLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        }
    }

    /**
     * Every field is carried over unchanged, so each run writes the same key and value to the
     * store chosen by `options`.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.classId) {
            case 0:
                return new PutStringLambda(
                        store,
                        options,
                        key,
                        value,
                        continuation,
                        0);
            default:
                return new PutStringLambda(  store,
                        options,
                        key,
                        value,
                        continuation,
                        1);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.classId) {
            case 0:
                CoroutineUtils.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(obj);
                // Uses `apply`, which queues the write without waiting for it or reporting
                // failure, and always returns `Unit`.
                this.store.getPreferences(this.options).edit().putString(this.key, this.value).apply();
                return Unit.INSTANCE;
            default:
                CoroutineUtils.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(obj);
                this.store.getPreferences(this.options).edit().putString(this.key, this.value).apply();
                return Unit.INSTANCE;
        }
    }
}
