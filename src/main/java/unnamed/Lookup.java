package unnamed;

import kotlin.coroutines.CoroutineContext;

/**
 * One element of a ValueTransform, as lookup(key) finds it: kotlin's CoroutineContext.Element
 * under the name the files give it.
 */
public interface Lookup extends CoroutineContext.Element {
}
