package unnamed;

import kotlin.jvm.functions.Function0;

/** kotlin's Function0 under its obfuscated name: a() is invoke(). It is also the tree's Callable2. */
public interface tg0 extends Function0<Object>, Callable2 {
    Object a();

    @Override
    default Object invoke() {
        return a();
    }
}
