// Stand-in for flutter_secure_storage pieces that R8 merged into one class (a Flutter plugin's
// classes; not served here). (context, name) holds what a cipher is set up for; kind 5 is the
// readAll step: it decrypts every stored value and hands the map to its callback.
package unnamed;

import android.content.Context;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

public final class MultiHolder implements Callback {
    public final int kind;
    public final Object first;
    public final Object second;
    public final boolean flag;

    public MultiHolder(Context context, String preferencesName) {
        this(0, context, preferencesName, false);
    }

    public MultiHolder(int kind, Object first, Object second, boolean flag) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flag = flag;
    }

    /** Kind 5: result is the storage cipher; keys are reported as stored. */
    public void onSuccess(Object result) {
        if (kind != 5) {
            throw new IllegalStateException("No step of kind " + kind);
        }
        SecureStorage storage = (SecureStorage) first;
        Callback callback = (Callback) second;
        Map values = new HashMap();
        try {
            for (Map.Entry entry : storage.preferences.getAll().entrySet()) {
                if (entry.getValue() instanceof String) {
                    byte[] plain = ((StorageCipher) result).decrypt(Base64.decode((String) entry.getValue(), 0));
                    values.put(entry.getKey(), new String(plain, SecureStorage.CHARSET));
                }
            }
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        callback.onSuccess(values);
    }

    public void onError(Exception e) {
        ((Callback) second).onError(e);
    }
}
