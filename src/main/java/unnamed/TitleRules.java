/*
 * Holds one fixed, immutable rule: any whitespace run becomes a single space, so "a \n\tb" becomes
 * "a b".
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * How a title is cleaned before the notifications show it: each pattern is replaced in order.
 */
public final class TitleRules {
    /** Runs of whitespace, line breaks included, become one space. */
    public static final Map<String, String> TABLE = Collections.singletonMap("\\s+", " ");

    private TitleRules() {
    }
}
