/*
 * Each responder gets its own callback over a shared PendingKeyEvent; each first answer lowers
 * unrepliedCount by one and ORs its result into eventHandled.
 */
package unnamed;

import android.util.Log;

/**
 * One responder's answer for a pending key event (Flutter's per-event callback). The last answer
 * sends an event nobody handled back through its dispatcher's normal view dispatch.
 */
public final class KeyResponseCallback {
    public final PendingKeyEvent pending;
    private boolean called;

    public KeyResponseCallback(PendingKeyEvent pending) {
        this.pending = pending;
    }

    public void onKeyEventHandled(boolean handled) {
        if (called) {
            Log.w("KeyboardManager", "The onKeyEventHandledCallback should be called exactly once.");
            return;
        }
        called = true;
        pending.unrepliedCount--;
        pending.eventHandled |= handled;
        // Only the answer that brings the count to 0 can redispatch; if two responders answer
        // false and true, nothing is redispatched.
        if (pending.unrepliedCount == 0 && !pending.eventHandled) {
            pending.dispatcher.dispatchUnhandled(pending.keyEvent);
        }
    }
}
