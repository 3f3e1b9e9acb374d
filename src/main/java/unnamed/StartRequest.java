/*
 * Immutable holder of the host job's PersistableBundle extras, kept so that a restart can pass the
 * same options again.
 */
package unnamed;

import android.os.PersistableBundle;

/**
 * How the background host was started; a restart passes the same options again.
 */
public final class StartRequest {
    /** Extras of the host job; null for none. */
    public final PersistableBundle options;

    public StartRequest(PersistableBundle options) {
        this.options = options;
    }
}
