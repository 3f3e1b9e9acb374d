/*
 * Abstract base class whose subclasses each decide what isAvailable returns.
 */
package unnamed;

public abstract class PermissionChecker {
    public abstract boolean isAvailable();
}
