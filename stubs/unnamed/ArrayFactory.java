// Stands in for combine's array factory in kotlinx (a lambda): a fresh array, one slot per flow.
package unnamed;

import kotlin.jvm.functions.Function0;

public final class ArrayFactory implements Function0<Object[]> {
    public final SuspendAction[] sources;

    public ArrayFactory(SuspendAction[] sources) {
        this.sources = sources;
    }

    @Override
    public Object[] invoke() {
        return new Object[sources.length];
    }
}
