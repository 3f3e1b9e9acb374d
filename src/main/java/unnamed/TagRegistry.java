/*
 * The process-wide registry sits in a volatile static, so one set on one thread is seen by loggers
 * on others. A registry's flag and target never change once it is built.
 */
package unnamed;

/**
 * Where install steps are logged: while a registry is set and enabled, each step is logged under
 * its target (see TagSupport). The app sets none until it turns step logging on.
 */
public final class TagRegistry {
    public static volatile TagRegistry instance;

    public final boolean enabled;
    public final Object target;

    public TagRegistry(boolean enabled, Object target) {
        this.enabled = enabled;
        this.target = target;
    }
}
