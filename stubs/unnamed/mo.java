// Stands in for androidx.window's ConsumerAdapter.Subscription under its obfuscated name: the
// remove method to call (a) on the component (b) with the registered consumer (c).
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
