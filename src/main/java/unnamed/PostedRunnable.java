/*
 * Dispatches on kind in run; each kind fixes what owner and value must be, and a mismatched pair
 * fails with ClassCastException.
 */
package unnamed;

import androidx.work.WorkManager;

import java.util.UUID;

/**
 * A runnable the libraries post, by kind. Kind 10 cancels a work request by id (WorkManager's
 * cancel-by-id step, run inside its database transaction). Kind 18 tells the export's listeners
 * the final request (media3 transformer); no listener type for it is here, so it throws.
 */
public final class PostedRunnable implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object value;

    public PostedRunnable(Object owner, int kind, Object value) {
        this.owner = owner;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10:
                ((WorkManager) owner).cancelWorkById((UUID) value);
                return;
            // Every kind but 10, kind 18 included, throws UnsupportedOperationException naming the
            // kind, so the failure comes when it runs, not when it is built.
            default:
                throw new UnsupportedOperationException("PostedRunnable kind " + kind);
        }
    }
}
