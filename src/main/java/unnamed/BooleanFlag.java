/*
 * Boxes one boolean so that several code paths can share it and change it.
 */
package unnamed;

/**
 * A boolean a suspend block reads after another part has set it (kotlin's Ref.BooleanRef role).
 */
public final class BooleanFlag {
    public boolean value;
}
