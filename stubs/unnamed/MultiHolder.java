// Stand-in for flutter_secure_storage pieces that R8 merged into one class (a Flutter plugin's
// classes; not served here). (context, name) holds what a cipher is set up for; kind 5 is the
// readAll step: it decrypts every stored value and hands the map to its callback.
package unnamed;

import android.content.Context;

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
        Map values;
        try {
            values = SecureStorage.readAll(storage.preferences, (StorageCipher) result);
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
