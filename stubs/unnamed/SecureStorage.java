// Stand-in for flutter_secure_storage's storage (a Flutter plugin's class; not served here):
// values are kept Base64-encoded in SharedPreferences after the storage cipher encrypts them; the
// cipher is set up (and the values migrated) by initializeCipher, which Coordinator kind 19 starts.
package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.spec.MGF1ParameterSpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

public final class SecureStorage {
    public static final Charset CHARSET = StandardCharsets.UTF_8;
    /** Where the key preferences record the ciphers the stored values are under. */
    private static final String ALGORITHM_STORAGE = "FlutterSecureSAlgorithmStorage";
    private static final String ALGORITHM_KEY = "FlutterSecureSAlgorithmKey";

    /** Makes storage ciphers: from an authenticated Cipher, or for a set of options. */
    public interface CipherFactory {
        StorageCipher fromCipher(Context context, Cipher cipher) throws Exception;

        StorageCipher forOptions(Context context, StorageOptions options) throws Exception;
    }

    /**
     * Wraps AES keys with an RSA key pair in the Android key store; each key namespace has its own
     * pair, so a key wrapped for one namespace does not unwrap in another.
     */
    public static final class KeyCipher {
        private static final String TRANSFORMATION = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
        private static final String LEGACY_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
        private final String alias;
        /** The older wrapper: PKCS#1 padding, no OAEP parameters. */
        private final boolean legacy;

        public KeyCipher(Context context, StorageOptions options) {
            this(context, options, false);
        }

        public KeyCipher(Context context, StorageOptions options, boolean legacy) {
            String namespace = options.keyNamespace;
            alias = context.getPackageName() + ".FlutterSecureStoragePluginKey" + (namespace == null ? "" : ":" + namespace);
            this.legacy = legacy;
        }

        public byte[] wrap(Key key) throws Exception {
            Cipher cipher = Cipher.getInstance(legacy ? LEGACY_TRANSFORMATION : TRANSFORMATION);
            if (legacy) cipher.init(Cipher.WRAP_MODE, entry().getCertificate().getPublicKey());
            else cipher.init(Cipher.WRAP_MODE, entry().getCertificate().getPublicKey(), oaep());
            return cipher.wrap(key);
        }

        public Key unwrap(byte[] wrapped) throws Exception {
            Cipher cipher = Cipher.getInstance(legacy ? LEGACY_TRANSFORMATION : TRANSFORMATION);
            if (legacy) cipher.init(Cipher.UNWRAP_MODE, entry().getPrivateKey());
            else cipher.init(Cipher.UNWRAP_MODE, entry().getPrivateKey(), oaep());
            return cipher.unwrap(wrapped, "AES", Cipher.SECRET_KEY);
        }

        private KeyStore.PrivateKeyEntry entry() throws Exception {
            KeyStore store = KeyStore.getInstance("AndroidKeyStore");
            store.load(null);
            if (!store.containsAlias(alias)) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
                generator.initialize(new KeyGenParameterSpec.Builder(alias,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA1)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP,
                                KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1).build());
                generator.generateKeyPair();
            }
            return (KeyStore.PrivateKeyEntry) store.getEntry(alias, null);
        }

        // The key store's OAEP takes SHA-1 for MGF1 whatever the main digest is.
        private static OAEPParameterSpec oaep() {
            return new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);
        }
    }

    public final Context context;
    public final StorageOptions options;
    public final CipherFactory cipherFactory;
    public SharedPreferences preferences;
    /** Null until initializeCipher or runWithCipher sets it up. */
    public StorageCipher cipher;

    public SecureStorage(Context context, StorageOptions options, CipherFactory cipherFactory) {
        this.context = context;
        this.options = options;
        this.cipherFactory = cipherFactory;
        preferences = context.getSharedPreferences(options.getPreferencesName(), 0);
    }

    /** Encrypts every value and stores it under its key in one edit. */
    public static void writeAll(HashMap values, SharedPreferences preferences, StorageCipher cipher) throws Exception {
        SharedPreferences.Editor editor = preferences.edit();
        for (Object item : values.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            byte[] encrypted = cipher.encrypt(((String) entry.getValue()).getBytes(CHARSET));
            editor.putString((String) entry.getKey(), Base64.encodeToString(encrypted, 0));
        }
        editor.apply();
    }

    /** With resetOnError the stored data is wiped and true returned, so the caller may retry. */
    public boolean recoverFromError(String operation, String key, Exception error) {
        if (!options.resetOnError) {
            return false;
        }
        Log.w("FlutterSecureStorage", operation + " of " + key + " failed; resetting stored data", error);
        deleteAll();
        return true;
    }

    /** Decrypts every stored value. */
    public static HashMap readAll(SharedPreferences preferences, StorageCipher cipher) throws Exception {
        HashMap values = new HashMap();
        for (Map.Entry entry : preferences.getAll().entrySet()) {
            if (entry.getValue() instanceof String) {
                byte[] plain = cipher.decrypt(Base64.decode((String) entry.getValue(), 0));
                values.put(entry.getKey(), new String(plain, CHARSET));
            }
        }
        return values;
    }

    /**
     * The cipher of the options. Values kept under other ciphers (the ones the key preferences
     * record) are read with those: encrypted again with the options' ones when migrateOnAlgorithmChange
     * is set, else those stay in use.
     */
    public void initializeCipher(MultiHolder target, Callback next) {
        try {
            SharedPreferences keys = context.getSharedPreferences(options.getKeyPreferencesName(), 0);
            StorageOptions saved = options.withCiphers(keys.getString(ALGORITHM_STORAGE, options.storageCipherName),
                    keys.getString(ALGORITHM_KEY, options.keyCipherName));
            boolean changed = !saved.storageCipherName.equals(options.storageCipherName)
                    || !saved.keyCipherName.equals(options.keyCipherName);
            if (changed && !options.migrateOnAlgorithmChange) {
                cipher = cipherFactory.forOptions(context, saved);
            } else {
                if (changed) {
                    HashMap values = readAll(preferences, cipherFactory.forOptions(context, saved));
                    StorageCipherFactory.dropKey(context, options);
                    StorageCipher current = cipherFactory.forOptions(context, options);
                    writeAll(values, preferences, current);
                    Log.i("FlutterSecureStorage", "Migrated " + values.size() + " values to " + options.storageCipherName);
                    cipher = current;
                } else {
                    cipher = cipherFactory.forOptions(context, options);
                }
                keys.edit().putString(ALGORITHM_STORAGE, options.storageCipherName)
                        .putString(ALGORITHM_KEY, options.keyCipherName).apply();
            }
        } catch (Exception e) {
            next.onError(e);
            return;
        }
        next.onSuccess(null);
    }

    public void handleAuthFailure(MultiHolder target, Callback callback, Exception error, String message) {
        Log.e("FlutterSecureStorage", message, error);
        callback.onError(new Exception(message, error));
    }

    public boolean isDeviceSecure() {
        KeyguardManager keyguard = context.getSystemService(KeyguardManager.class);
        return keyguard != null && keyguard.isDeviceSecure();
    }

    public void deleteAll() {
        preferences.edit().clear().apply();
    }

    /** Hands the cipher to callback, setting it up first; every caller passes false for reauthenticate. */
    public void runWithCipher(Callback callback, boolean reauthenticate) {
        if (cipher == null) {
            try {
                cipher = cipherFactory.forOptions(context, options);
            } catch (Exception e) {
                callback.onError(e);
                return;
            }
        }
        callback.onSuccess(cipher);
    }
}
