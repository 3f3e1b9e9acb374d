/*
 * Captures a relation code, an origin URI, a result flag and an extras bundle, and when run
 * forwards them unchanged to owner.callback.onRelationshipValidationResult, so the callback fires
 * on whichever thread executes the task.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

public final class RelationshipValidationTask implements Runnable {
    public final CallbackOwner owner;
    public final int relation;
    public final Uri origin;
    public final boolean result;
    public final Bundle extras;

    public RelationshipValidationTask(CallbackOwner callbackOwner, int i, Uri uri, boolean z, Bundle bundle) {
        this.owner = callbackOwner;
        this.relation = i;
        this.origin = uri;
        this.result = z;
        this.extras = bundle;
    }

    @Override
    public final void run() {
        this.owner.callback.onRelationshipValidationResult(this.relation, this.origin, this.result, this.extras);
    }
}
