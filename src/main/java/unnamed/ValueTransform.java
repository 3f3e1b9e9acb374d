package unnamed;

import kotlin.coroutines.CoroutineContext.Key;
import kotlin.jvm.functions.Function2;

/**
 * The composing methods return a ValueTransform, so calls can be chained.
 */
public interface ValueTransform {
    ValueTransform compose(Key key);

    ValueTransform andThen(ValueTransform next);

    Lookup lookup(Key key);

    Object fold(Object initial, Function2 op);
}
