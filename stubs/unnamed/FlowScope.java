// Stands in for kotlinx's FlowCoroutine (the scope flowScope { } runs its block in), internal to
// Kotlin; its base ScopeCoroutine does the work.
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.ScopeCoroutine;

/**
 * kotlinx's FlowCoroutine also overrides childCancelled; this stub does not.
 */
public final class FlowScope extends ScopeCoroutine {
    public FlowScope(CoroutineContext context, Continuation continuation) {
        super(context, continuation);
    }
}
