/*
 * Lets subclasses run as coroutines in parentContext, either started at once or created lazily and
 * started later.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.AbstractCoroutine;

/**
 * kotlinx's AbstractCoroutine under the name the files give it; it joins the parent job found in
 * the context.
 */
public abstract class BaseCoroutine extends AbstractCoroutine<Object> {
    public BaseCoroutine(CoroutineContext parentContext, boolean active) {
        // With active false the coroutine is created lazy and does nothing until something starts
        // it.
        super(parentContext, true, active);
    }
}
