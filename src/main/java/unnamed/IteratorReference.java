/*
 * Kotlin function reference to Sequence.iterator, usable wherever a Function1 is expected;
 * invoking it returns the argument's iterator.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.sequences.Sequence;

public final class IteratorReference extends FunctionReferenceImpl implements Function1 {
    /**
     * Shared reference to Sequence.iterator(); invoke casts its argument, so any other type
     * throws ClassCastException.
     */
    public static final IteratorReference INSTANCE = new IteratorReference(1, Sequence.class, "iterator", "iterator()Ljava/util/Iterator;", 0);

    /**
     * The arguments go to FunctionReferenceImpl as arity, owner class, name, JVM signature and
     * flags.
     */
    public IteratorReference(int i, Class cls, String str, String str2, int i2) {
        super(i, cls, str, str2, i2);
    }

    @Override
    public final Object invoke(Object obj) {
        Sequence sequence = (Sequence) obj;
        return sequence.iterator();
    }
}
