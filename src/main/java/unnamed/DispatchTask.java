/*
 * Runnable that delivers one deferred callback, with kind deciding how target, code and payload
 * are read. Kind 0 reports code and a Bundle to an EngagementSignalsCallback. Kind 1 passes code
 * and payload to the IndexedReceiver held by a CallbackRelay. Any other kind fires a ListenerSet
 * event at each holder in a set, skipping released holders.
 */
package unnamed;

import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArraySet;

import androidx.browser.customtabs.EngagementSignalsCallback;
import androidx.media3.common.util.ListenerSet;

public final class DispatchTask implements Runnable {
    public final int code;
    public final int kind;
    public final Object payload;
    public final Object target;

    public DispatchTask(Object target, int code, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.code = code;
        this.payload = payload;
    }

    public final void run() {
        int kind = this.kind;
        Object payload = this.payload;
        int code = this.code;
        Object target = this.target;
        switch (kind) {
            case 0:
                ((EngagementSignalsCallback) target).onGreatestScrollPercentageIncreased(code, (Bundle) payload);
                return;
            case 1:
                ((IndexedReceiver) ((CallbackRelay) target).target).deliver(code, payload);
                return;
            default:
                CopyOnWriteArraySet<ListenerHolder> holders = (CopyOnWriteArraySet) target;
                ListenerSet.Event event = (ListenerSet.Event) payload;
                for (ListenerHolder holder : holders) {
                    if (!holder.released) {
                        // A code of -1 adds no flag. Any other code is added to each holder's
                        // flags before the event is invoked, and the holder is marked as needing
                        // an iteration-finished event.
                        if (code != -1) {
                            holder.flagsBuilder.add(code);
                        }
                        holder.needsIterationFinishedEvent = true;
                        event.invoke(holder.listener);
                    }
                }
        }
    }
}
