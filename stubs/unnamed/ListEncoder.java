// Stands in for the shared_preferences Flutter plugin's list encoder (not served): how the plugin
// stores a string list.
package unnamed;

/** The plugin's list encoding: a serialized ArrayList in Base64 (without line breaks). */
public final class ListEncoder {
    public String encode(java.util.List list) {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes);
            out.writeObject(new java.util.ArrayList(list));
            out.flush();
            return android.util.Base64.encodeToString(bytes.toByteArray(), android.util.Base64.NO_WRAP);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    public java.util.List decode(String encoded) {
        try {
            java.io.ObjectInputStream in = new java.io.ObjectInputStream(
                    new java.io.ByteArrayInputStream(android.util.Base64.decode(encoded, 0)));
            return (java.util.List) in.readObject();
        } catch (java.io.IOException | ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
