package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument function object; provide is the name FlowStarter calls it by.
 */
public interface SuspendFunction1 extends Function1<Object, Object> {
    default Object provide(Object argument) {
        return invoke(argument);
    }
}
