package unnamed;

import androidx.activity.Cancellable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class RequestCanceller implements Cancellable {
    public final ab1 owner;
    public final lf0 callback;

    public RequestCanceller(ab1 owner, lf0 callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void cancel() {
        ab1 requestQueue = this.owner;
        lf0 entry = this.callback;
        // The entry leaves the queue before the current-entry check, so it can't be picked up
        // again.
        requestQueue.b.remove(entry);
        // 진행 중이던 항목이면 먼저 취소 처리
        if (Intrinsics.areEqual(requestQueue.c, entry)) {
            entry.a();
            requestQueue.c = null;
        }
        entry.b.remove(this);
        Function0 listener = entry.c;
        if (listener != null) {
            listener.invoke();
        }
        // Clearing the reference means a second cancel never calls the listener again.
        entry.c = null;
    }
}
