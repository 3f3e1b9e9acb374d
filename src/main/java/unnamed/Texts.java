/*
 * Builds a message by placing a number between two strings; surround(5, "n=", "!") gives "n=5!".
 */
package unnamed;

/**
 * Message text built around a number.
 */
public final class Texts {
    private Texts() {
    }

    /** prefix + value + suffix, as "Requested character count -1 is less than zero.". */
    public static String surround(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }
}
