// Stands in for androidx.window's ConsumerAdapter.Subscription under its obfuscated name: the
// remove method to call (a) on the component (b) with the registered consumer (c). The served
// Subscription is internal to androidx.window and offers only dispose(); its implementation keeps
// the three package-private, and WindowLayoutManager calls them itself.
package unnamed;

import java.lang.reflect.Method;

public final class mo {
    public final Method a;
    public final Object b;
    public final Object c;

    public mo(Method a, Object b, Object c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
