/*
 * Gathers three unrelated statics under one abstract type: an identity sentinel, a title cleaner
 * driven by TitleRules.TABLE, and a bridge to WorkManager's Data deserialisation. The constructor
 * is protected, so only subclasses create instances.
 */
package unnamed;

import java.util.Map;

/**
 * A merged name: the base of work operation states (TaskStatus extends it), the job-completion
 * marker of the coroutines, and a text cleaner of the notifier. The roles share nothing but the
 * name.
 */
public abstract class UrlUtils {
    protected UrlUtils() {
    }

    /**
     * Returned by tryMakeCompleting while children are still running; compared by identity, so
     * it must be this one object.
     */
    public static final Object WAITING_FOR_CHILDREN = new Object() {
        // toString only names the sentinel in debug output; equality stays by reference.
        @Override
        public String toString() {
            return "COMPLETING_WAITING_CHILDREN";
        }
    };

    /**
     * The text trimmed, with every whitespace run (line breaks included) made one space, so it
     * fits a one-line notification title; null when nothing is left.
     */
    public static String clean(String text) {
        if (text == null) {
            return null;
        }
        // Trimming happens first. Each rule then runs as a regular expression through replaceAll,
        // in the table's iteration order, on the previous rule's output.
        String cleaned = text.trim();
        for (Map.Entry<String, String> rule : TitleRules.TABLE.entrySet()) {
            cleaned = cleaned.replaceAll(rule.getKey(), rule.getValue());
        }
        // Text that the trim and the rules reduce to nothing comes back as null, the same as null
        // input.
        return cleaned.isEmpty() ? null : cleaned;
    }

    /** work-runtime's Data read back from its bytes (a work spec's output column). */
    public static androidx.work.Data fromBytes(byte[] bytes) {
        return androidx.work.Data.fromByteArray(bytes);
    }
}
