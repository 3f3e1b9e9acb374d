/*
 * Two static helpers over the Kotlin runtime: concatenating through a builder the caller supplies,
 * and creating a failed Result.
 */
package unnamed;

/**
 * Pieces of compiled Kotlin that the copied code still calls.
 */
public final class KotlinSupport {
    private KotlinSupport() {
    }

    /** Appends a and b to builder and returns the whole text. */
    public static String concat(StringBuilder builder, String a, String b) {
        // The builder keeps what it already held, so that text is part of the returned string too.
        return builder.append(a).append(b).toString();
    }

    /** A failed kotlin.Result value holding e. */
    public static Object createFailure(Throwable e) {
        return kotlin.ResultKt.createFailure(e);
    }
}
