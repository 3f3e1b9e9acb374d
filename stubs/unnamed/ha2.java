// Stands in for androidx.core's ViewCompat static state (private there, obfuscated ha2): the
// views' property animators, which WindowInsetsApplier reads only to load the class.
package unnamed;

import java.util.WeakHashMap;

public final class ha2 {
    public static final WeakHashMap<Object, Object> a = new WeakHashMap<>();

    private ha2() {
    }
}
