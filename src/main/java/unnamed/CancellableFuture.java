package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Guava's ListenableFuture under the name the files give it.
 */
public interface CancellableFuture extends ListenableFuture {
}
