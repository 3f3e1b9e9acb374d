// Stands in for androidx.window's ConsumerAdapter: the device's layout component takes a
// java.util.function.Consumer, reached by reflection through the extensions' class loader; a
// is createSubscription, which registers a consumer for an activity and returns how to remove it.
// The served ConsumerAdapter is internal to androidx.window, and its subscription hides what
// WindowLayoutManager reads (ConsumerSubscription).
package unnamed;

import android.app.Activity;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;

public final class ClassLoaderHelper {
    public final ClassLoader loader;

    public ClassLoaderHelper(ClassLoader loader) {
        this.loader = loader;
    }

    /**
     * valueClass is ignored; androidx.window casts each accepted value to it first.
     */
    public ConsumerSubscription createSubscription(Object component, KClass valueClass, Activity activity, Function1 consumer) {
        try {
            Class<?> consumerClass = this.loader.loadClass("java.util.function.Consumer");
            Object proxy = Proxy.newProxyInstance(this.loader, new Class<?>[] {consumerClass}, (self, method, args) -> {
                switch (method.getName()) {
                    case "accept":
                        consumer.invoke(args[0]);
                        return null;
                    case "equals":
                        return self == args[0];
                    case "hashCode":
                        return System.identityHashCode(self);
                    // Every other method gets this text, while androidx.window answers toString
                    // with the consumer's own.
                    default:
                        return "Consumer(" + consumer + ")";
                }
            });
            component.getClass().getMethod("addWindowLayoutInfoListener", Activity.class, consumerClass)
                    .invoke(component, activity, proxy);
            Method remove = component.getClass().getMethod("removeWindowLayoutInfoListener", consumerClass);
            return new ConsumerSubscription(remove, component, proxy);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the window layout component takes no consumer", e);
        }
    }
}
