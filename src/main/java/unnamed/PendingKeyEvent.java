/*
 * Mutable tally for one key dispatch, updated by whoever collects the responders' replies.
 */
package unnamed;

import android.view.KeyEvent;

/**
 * A key event waiting for every responder of its dispatcher (a Coordinator of kind 26) to answer;
 * it counts as handled when any of them handled it.
 */
public final class PendingKeyEvent {
    public final Coordinator dispatcher;
    public final KeyEvent keyEvent;
    public int unrepliedCount;
    public boolean eventHandled;

    public PendingKeyEvent(Coordinator dispatcher, KeyEvent keyEvent) {
        this.dispatcher = dispatcher;
        this.keyEvent = keyEvent;
        // The cast needs dispatcher.primary to be a KeyResponder array, or the constructor throws
        // ClassCastException; an empty array starts the count at 0.
        unrepliedCount = ((KeyResponder[]) dispatcher.primary).length;
    }
}
