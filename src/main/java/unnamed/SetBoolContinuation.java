/*
 * Saved coroutine state for SettingsRepository.setBool. invokeSuspend stores the resumed value,
 * sets the sign bit of labelBits to mark a resumption, and re-enters setBool with placeholder
 * arguments and this continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SetBoolContinuation extends ContinuationImpl {
    public final SettingsRepository repository;
    public Object result;
    public int labelBits;

    public SetBoolContinuation(SettingsRepository settingsRepository, Continuation continuation) {
        super(continuation);
        this.repository = settingsRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.labelBits |= Integer.MIN_VALUE;
        return this.repository.setBool(null, false, null, this);
    }
}
