package unnamed;

import kotlin.jvm.functions.Function2;

/** kotlin's Function2 under its obfuscated name: f is invoke. */
public interface jh0 extends Function2<Object, Object, Object> {
    Object f(Object first, Object second);

    @Override
    default Object invoke(Object first, Object second) {
        return f(first, second);
    }
}
