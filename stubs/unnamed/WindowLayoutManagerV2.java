// Stands in for androidx.window's ExtensionWindowBackendApi2 (internal to it; vendor level 2 and
// up): the component takes a listener for any context directly; one MulticastConsumer per context is shared by
// its listeners.
package unnamed;

import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutComponent;
import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.LinkedHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

public final class WindowLayoutManagerV2 implements WindowBackend {
    public final WindowLayoutComponent component;
    public final ReentrantLock lock = new ReentrantLock();
    public final LinkedHashMap<Context, MulticastConsumer> contextToSession = new LinkedHashMap<>();
    public final LinkedHashMap<androidx.core.util.Consumer, Context> listenerToContext = new LinkedHashMap<>();
    public final LinkedHashMap<MulticastConsumer, Consumer<WindowLayoutInfo>> sessionToConsumer = new LinkedHashMap<>();

    public WindowLayoutManagerV2(WindowLayoutComponent component) {
        this.component = component;
    }

    @Override
    public void addListener(Context context, Executor executor, androidx.core.util.Consumer callback) {
        this.lock.lock();
        try {
            MulticastConsumer session = this.contextToSession.get(context);
            if (session == null) {
                session = new MulticastConsumer(context);
                this.contextToSession.put(context, session);
                Consumer<WindowLayoutInfo> consumer = session::accept;
                this.sessionToConsumer.put(session, consumer);
                this.component.addWindowLayoutInfoListener(context, consumer);
            }
            session.addListener(callback);
            this.listenerToContext.put(callback, context);
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public void removeListener(androidx.core.util.Consumer callback) {
        this.lock.lock();
        try {
            Context context = this.listenerToContext.remove(callback);
            MulticastConsumer session = context == null ? null : this.contextToSession.get(context);
            if (session == null) {
                return;
            }
            session.lock.lock();
            try {
                session.listeners.remove(callback);
            } finally {
                session.lock.unlock();
            }
            if (session.listeners.isEmpty()) {
                this.contextToSession.remove(context);
                this.component.removeWindowLayoutInfoListener(this.sessionToConsumer.remove(session));
            }
        } finally {
            this.lock.unlock();
        }
    }
}
