package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class IteratorReference extends FunctionReferenceImpl implements Function1 {
    /**
     * Shared reference to Collection2.iterator(); invoke casts its argument, so any other type
     * throws ClassCastException.
     */
    public static final IteratorReference INSTANCE = new IteratorReference(1, Collection2.class, "iterator", "iterator()Ljava/util/Iterator;", 0);

    public IteratorReference(int i, Class cls, String str, String str2, int i2) {
        super(i, cls, str, str2, i2);
    }

    @Override
    public final Object invoke(Object obj) {
        Collection2 collection2 = (Collection2) obj;
        return collection2.iterator();
    }
}
