/*
 * Fans window layout updates out to callbacks grouped by Context. The first callback for a Context
 * creates a MulticastConsumer, and later callbacks join it. For an Activity, the new consumer is
 * subscribed to the WindowLayoutComponent through consumerAdapter and the subscription is stored.
 * Other Contexts get one empty layout and no subscription. removeListener undoes the callback's
 * mapping, and once a consumer has no callbacks left it drops the consumer and invokes the
 * subscription's remove method.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.core.util.Consumer;
import androidx.window.extensions.layout.WindowLayoutComponent;
import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;

/**
 * One MulticastConsumer session per Context is shared by all its callbacks. All three maps are read and changed
 * only under `lock`.
 */
public final class WindowLayoutManager implements WindowBackend {

    public final WindowLayoutComponent component;
    public final ClassLoaderHelper consumerAdapter;
    public final ReentrantLock lock;
    /**
     * Maps each Context to its shared consumer.
     */
    public final LinkedHashMap contextToSession;
    /**
     * Maps each callback to the Context it was added for; removal uses it to find the callback's
     * consumer.
     */
    public final LinkedHashMap consumerToContext;
    /**
     * Maps each consumer to its component subscription. Only Activity consumers have an entry.
     */
    public final LinkedHashMap sessionToRegistration;

    public WindowLayoutManager(WindowLayoutComponent component, ClassLoaderHelper consumerAdapter) {
        this.component = component;
        this.consumerAdapter = consumerAdapter;
        this.lock = new ReentrantLock();
        this.contextToSession = new LinkedHashMap();
        this.consumerToContext = new LinkedHashMap();
        this.sessionToRegistration = new LinkedHashMap();
    }

    @Override
    public final void removeListener(Consumer callback) {
        try {
            LinkedHashMap sessionsByContext = this.contextToSession;
            LinkedHashMap contextsByConsumer = this.consumerToContext;
            ReentrantLock reentrantLock = this.lock;
            reentrantLock.lock();
            try {
                Context context = (Context) contextsByConsumer.get(callback);
                if (context == null) {
                    return;
                }
                MulticastConsumer session = (MulticastConsumer) sessionsByContext.get(context);
                if (session == null) {
                    return;
                }
                Set set = session.listeners;
                ReentrantLock reentrantLock2 = session.lock;
                reentrantLock2.lock();
                try {
                    set.remove(callback);
                } finally {
                    reentrantLock2.unlock();
                }
                contextsByConsumer.remove(callback);
                // Only removing the last callback drops the consumer and ends its subscription.
                // The emptiness check reads the set after the consumer lock is released, while the
                // manager lock is still held.
                if (set.isEmpty()) {
                    sessionsByContext.remove(context);
                    ConsumerSubscription registration = (ConsumerSubscription) this.sessionToRegistration.remove(session);
                    if (registration != null) {
                        // Invokes the stored remove method on the component with the registered
                        // consumer. A consumer for a non-Activity Context has no registration and
                        // skips this step.
                        registration.removeMethod.invoke(registration.component, registration.consumer);
                    }
                }
                Unit unit = Unit.INSTANCE;
            } finally {
                reentrantLock.unlock();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final void addListener(Context context, Executor executor, Consumer callback) {
        LinkedHashMap sessionsByContext = this.contextToSession;
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            MulticastConsumer session = (MulticastConsumer) sessionsByContext.get(context);
            LinkedHashMap contextsByConsumer = this.consumerToContext;
            Unit existingResult = null;
            // existingResult stays null only when no consumer existed for the Context, which sends
            // control down the creation path below.
            if (session != null) {
                session.addListener(callback);
                contextsByConsumer.put(callback, context);
                existingResult = Unit.INSTANCE;
            }
            if (existingResult == null) {
                MulticastConsumer newSession = new MulticastConsumer(context);
                sessionsByContext.put(context, newSession);
                contextsByConsumer.put(callback, context);
                // The callback joins the new consumer before accept() or the subscription runs.
                newSession.addListener(callback);
                if (!(context instanceof Activity)) {
                    newSession.accept(new WindowLayoutInfo(CollectionsKt.emptyList()));
                    // This early return unlocks here itself, because it skips the unlock after the
                    // branch.
                    reentrantLock.unlock();
                    return;
                } else {
                    // The subscription targets the new consumer's accept method through a
                    // reference object. It is stored so that removeListener can end it when the
                    // last callback leaves.
                    ConsumerSubscription registration = this.consumerAdapter.createSubscription(this.component, Reflection.getOrCreateKotlinClass(WindowLayoutInfo.class), (Activity) context, new LayoutAcceptReference(1, newSession, MulticastConsumer.class, "accept", "accept(Landroidx/window/extensions/layout/WindowLayoutInfo;)V", 0));
                    this.sessionToRegistration.put(newSession, registration);
                }
            }
            Unit unit2 = Unit.INSTANCE;
            reentrantLock.unlock();
        } catch (Throwable th) {
            reentrantLock.unlock();
            throw th;
        }
    }

    // Rethrows checked exceptions from reflective calls without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
