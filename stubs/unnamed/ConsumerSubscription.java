// Stands in for androidx.window's ConsumerAdapter.Subscription: the remove method to call on the
// component with the registered consumer. The served
// Subscription is internal to androidx.window and offers only dispose(); its implementation keeps
// the three package-private, and WindowLayoutManager calls them itself.
package unnamed;

import java.lang.reflect.Method;

public final class ConsumerSubscription {
    public final Method removeMethod;
    public final Object component;
    public final Object consumer;

    public ConsumerSubscription(Method removeMethod, Object component, Object consumer) {
        this.removeMethod = removeMethod;
        this.component = component;
        this.consumer = consumer;
    }
}
