/*
 * Lets one boolean outlive the call that sets it, since a captured Java local cannot be
 * reassigned.
 */
package unnamed;

/**
 * A boolean a lambda can set and its creator read afterwards.
 */
public final class BooleanRef {
    public boolean value;
}
