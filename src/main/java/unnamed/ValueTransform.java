package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.CoroutineContext.Key;
import kotlin.jvm.functions.Function2;

/**
 * The composing methods return a ValueTransform, so calls can be chained.
 */
public interface ValueTransform extends CoroutineContext {
    ValueTransform compose(Key key);

    ValueTransform andThen(ValueTransform next);

    Lookup lookup(Key key);

    Object fold(Object initial, Function2 op);

    // kotlin's CoroutineContext under the names the files give it: get, minusKey and plus are
    // lookup, compose and kotlin's own plus.
    @Override
    default <E extends CoroutineContext.Element> E get(Key<E> key) { return (E) lookup(key); }

    @Override
    default CoroutineContext minusKey(Key<?> key) { return compose(key); }

    @Override
    default CoroutineContext plus(CoroutineContext context) { return CoroutineContext.DefaultImpls.plus(this, context); }
}
