// Stands in for the shared_preferences Flutter plugin's value transform (transformPref; the plugin
// is not served here): stored strings with the plugin's prefixes are read back as the values they
// encode.
package unnamed;

public final class SharedPreferencesPigeonEncrypter {
    /** The plugin's prefixes: a list, a JSON-encoded list (the list prefix and "!"), a double. */
    public static final String LIST_PREFIX = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu";
    public static final String JSON_LIST_PREFIX = LIST_PREFIX + "!";
    public static final String DOUBLE_PREFIX = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBEb3VibGUu";

    private SharedPreferencesPigeonEncrypter() {
    }

    /** A JSON-encoded list stays a string (Dart decodes it); other values pass unchanged. */
    public static Object decode(Object value, ListEncoder listEncoder) {
        if (value instanceof String) {
            String text = (String) value;
            if (text.startsWith(LIST_PREFIX)) {
                return text.startsWith(JSON_LIST_PREFIX) ? text : listEncoder.decode(text.substring(LIST_PREFIX.length()));
            }
            if (text.startsWith(DOUBLE_PREFIX)) {
                return Double.valueOf(text.substring(DOUBLE_PREFIX.length()));
            }
        }
        return value;
    }
}
