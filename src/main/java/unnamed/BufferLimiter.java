package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument function object (kotlin's Function1 under the name the files give it).
 */
public interface BufferLimiter extends Function1<Object, Object> {
}
