/*
 * Normalizes keys before they are stored or compared.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

/**
 * Key rules of the recent-keys store (MediaFileStore's File role): a key counts without its
 * surrounding blanks, so a blank key counts as none.
 */
public final class Classifier {
    /** The object's entries; the store reads it only as the object's initialization. Nothing adds to it. */
    public static final Set<String> ENTRIES = Collections.emptySet();

    private Classifier() {
    }

    public static String normalize(String key) {
        // Example: "  abc " becomes "abc", and a key of only blanks becomes the empty string. A
        // null key throws NullPointerException.
        return key.trim();
    }
}
