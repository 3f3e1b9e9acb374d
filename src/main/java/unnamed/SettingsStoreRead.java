/*
 * A Function2 block whose invoke reads the setting at index from the store and returns it boxed as
 * a Long, ignoring both the scope and the continuation. It returns a value rather than suspending,
 * so the caller gets the result at once.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * The block that reads one setting; CoroutineBlock runs it on the store's dispatcher. It never
 * suspends, so the continuation the copied call passes is not kept.
 */
public final class SettingsStoreRead implements Function2<Object, Continuation, Object> {
    public final int index;
    public final SettingsStore store;

    public SettingsStoreRead(int index, SettingsStore store, Continuation continuation) {
        this.index = index;
        this.store = store;
    }

    @Override
    public Object invoke(Object scope, Continuation continuation) {
        return store.read(index);
    }
}
