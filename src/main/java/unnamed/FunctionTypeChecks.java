/*
 * Exposes kotlin's runtime arity check to Java, so a value can be confirmed as a kotlin function
 * of the expected arity before it is cast and invoked.
 */
package unnamed;

import kotlin.jvm.internal.TypeIntrinsics;

/**
 * The check kotlin makes before casting a value to a function type of a given arity.
 */
public final class FunctionTypeChecks {
    private FunctionTypeChecks() {
    }

    /** Throws ClassCastException unless fn is null or a kotlin function taking arity arguments. */
    public static Object requireArity(int arity, Object fn) {
        return TypeIntrinsics.beforeCheckcastToFunctionOfArity(fn, arity);
    }
}
