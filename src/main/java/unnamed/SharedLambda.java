/*
 * Chooses its behavior by kind. As a consumer, only kind 7 is accepted, and it shuts down the
 * ExecutorService it is handed. As a cipher factory, it hands creation to a SwitchDispatcher built
 * with the same kind. The static fail serves exhausted iterators.
 */
package unnamed;

import android.content.Context;

import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;

/**
 * Small lambdas R8 merged into one class. As a consumer, kind 7 shuts an executor down. As a key
 * cipher factory it makes the RSA key wrapper for a set of storage options.
 */
public final class SharedLambda {
    public final int kind;

    public SharedLambda(int kind) {
        this.kind = kind;
    }

    /** Thrown where a line iterator is asked past its end. */
    public static void fail() {
        throw new NoSuchElementException();
    }

    public void accept(Object value) {
        // Any other kind fails at once. A value that is not an ExecutorService makes the cast
        // throw ClassCastException.
        if (kind != 7) {
            throw new IllegalStateException("No consumer of kind " + kind);
        }
        ((ExecutorService) value).shutdown();
    }

    /** The key cipher of this kind, as the app's key cipher factory (SwitchDispatcher) makes it. */
    public SecureStorage.KeyCipher createCipher(Context context, StorageOptions options) throws Exception {
        // kind passes through unchanged, so SwitchDispatcher's choice for that number decides
        // which key wrapper comes back.
        return new SwitchDispatcher(kind).createProvider(context, options);
    }
}
