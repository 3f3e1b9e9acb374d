/*
 * Detaches one back-press callback from its dispatcher when cancelled: it removes the callback
 * from the dispatcher's list, cancels it first if it was in progress, and drops this handle from
 * the callback's own cancellables.
 */
package unnamed;

import androidx.activity.Cancellable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class RequestCanceller implements Cancellable {
    public final OnBackPressedDispatcher owner;
    public final OnBackPressedCallback callback;

    public RequestCanceller(OnBackPressedDispatcher owner, OnBackPressedCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void cancel() {
        OnBackPressedDispatcher requestQueue = this.owner;
        OnBackPressedCallback entry = this.callback;
        requestQueue.onBackPressedCallbacks.remove(entry);
        // 진행 중이던 항목이면 먼저 취소 처리
        if (Intrinsics.areEqual(requestQueue.inProgressCallback, entry)) {
            entry.handleOnBackCancelled();
            requestQueue.inProgressCallback = null;
        }
        entry.cancellables.remove(this);
        // The enabled-change listener runs once more after removal and is then cleared, so later
        // changes to the callback no longer reach the dispatcher.
        Function0 listener = entry.enabledChangedCallback;
        if (listener != null) {
            listener.invoke();
        }
        entry.enabledChangedCallback = null;
    }
}
