/*
 * Java entry point to kotlin's arity check: it takes the arity first and passes both arguments to
 * TypeIntrinsics in the order that method expects.
 */
package unnamed;

import kotlin.jvm.internal.TypeIntrinsics;

/**
 * Function-type checks Kotlin inserts before casting to a function type.
 */
public final class TypeChecks {
    private TypeChecks() {
    }

    /** Throws ClassCastException unless block is a function of arity arguments; returns block. */
    public static Object checkArity(int arity, Object block) {
        return TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, arity);
    }
}
