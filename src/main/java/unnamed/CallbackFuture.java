package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Guava's ListenableFuture under the name DelegatingExecutorService gives it.
 */
public interface CallbackFuture extends ListenableFuture {
}
