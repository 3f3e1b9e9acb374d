/*
 * Carries up to four values and a kind; only kind 8 works as a callback. onSuccess encrypts the
 * text in third with the given cipher, Base64-encodes it and stores it under the key in second in
 * first's preferences, then reports success. A failure while encrypting goes to the callback's
 * onError, and nothing is written.
 */
package unnamed;

import android.util.Base64;

/**
 * A holder R8 shares between library roles: emoji2 keeps its metadata trie root in second;
 * flutter_secure_storage keeps step arguments in first..third and callback. As a Callback, kind 8
 * is the secure storage write step: it encrypts third and stores it under key second.
 */
public final class TaskHolder implements Callback {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object callback;
    public final int kind;

    public TaskHolder(Object first, Object second, Object third, Object callback, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object result) {
        if (kind != 8) {
            throw new IllegalStateException("No step of kind " + kind);
        }
        SecureStorage storage = (SecureStorage) first;
        String encoded;
        try {
            byte[] encrypted = ((StorageCipher) result).encrypt(((String) third).getBytes(SecureStorage.CHARSET));
            encoded = Base64.encodeToString(encrypted, 0);
        } catch (Exception e) {
            onError(e);
            return;
        }
        // apply updates the preferences in memory and writes to disk later, so success is reported
        // without waiting for the disk.
        storage.preferences.edit().putString((String) second, encoded).apply();
        ((Callback) callback).onSuccess(null);
    }

    @Override
    public void onError(Exception e) {
        ((Callback) callback).onError(e);
    }
}
