// Stands in for androidx.window's MulticastConsumer: one context's latest
// window layout, handed to every listener registered for that context (a new one gets the latest
// at once). The served MulticastConsumer is internal to androidx.window, and WindowLayoutManager
// takes its lock and listener set, which it keeps private.
package unnamed;

import android.content.Context;

import androidx.core.util.Consumer;
import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public final class MulticastConsumer {
    public final Context context;
    public final ReentrantLock lock = new ReentrantLock();
    public WindowLayoutInfo lastKnown;
    public final Set<Consumer> listeners = new LinkedHashSet<>();

    public MulticastConsumer(Context context) {
        this.context = context;
    }

    /** Keeps the layout and hands it to every listener. */
    public void accept(WindowLayoutInfo layout) {
        this.lock.lock();
        try {
            // Stored and sent on as the extension layout, whereas androidx.window first translates
            // it into its public WindowLayoutInfo for this context.
            this.lastKnown = layout;
            for (Consumer listener : this.listeners) {
                listener.accept(layout);
            }
        } finally {
            this.lock.unlock();
        }
    }

    /** A new listener first gets the latest layout, if any. */
    public void addListener(Consumer listener) {
        this.lock.lock();
        try {
            if (this.lastKnown != null) {
                listener.accept(this.lastKnown);
            }
            this.listeners.add(listener);
        } finally {
            this.lock.unlock();
        }
    }
}
