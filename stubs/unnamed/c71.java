// Stands in for androidx.window's MulticastConsumer under its obfuscated name: one context's latest
// window layout, handed to every listener registered for that context (a new one gets the latest
// at once). The served MulticastConsumer is internal to androidx.window, and WindowLayoutManager
// takes its lock (b) and listener set (d), which it keeps private.
package unnamed;

import android.content.Context;

import androidx.core.util.Consumer;
import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public final class c71 {
    public final Context context;
    public final ReentrantLock b = new ReentrantLock();
    public WindowLayoutInfo lastKnown;
    public final Set<Consumer> d = new LinkedHashSet<>();

    public c71(Context context) {
        this.context = context;
    }

    /** accept: keeps the layout and hands it to every listener. */
    public void a(WindowLayoutInfo layout) {
        this.b.lock();
        try {
            this.lastKnown = layout;
            for (Consumer listener : this.d) {
                listener.accept(layout);
            }
        } finally {
            this.b.unlock();
        }
    }

    /** addListener: a new listener first gets the latest layout, if any. */
    public void b(Consumer listener) {
        this.b.lock();
        try {
            if (this.lastKnown != null) {
                listener.accept(this.lastKnown);
            }
            this.d.add(listener);
        } finally {
            this.b.unlock();
        }
    }
}
