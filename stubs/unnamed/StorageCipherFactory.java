// Stand-in for flutter_secure_storage's StorageCipherFactory and its AES storage ciphers (a Flutter
// plugin's classes; not served here). The options name the storage cipher (AES_GCM_NoPadding:
// 12-byte IV and a 128-bit tag; AES_CBC_PKCS7Padding: 16-byte IV) and the key cipher
// (KeyCipherAlgorithm) that wraps the AES key, kept Base64 in the options' key preferences, with a
// key pair of the Android key store. Each value is its IV, then the ciphertext. A biometric cipher
// is the GCM one over the app key that the authenticated cipher decrypts.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StorageCipherFactory implements SecureStorage.CipherFactory {
    /** The preference the wrapped AES key is kept under, as the app's key recovery reads it. */
    private static final String KEY_PREFERENCE = "AESVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK";
    /** The biometric app key, encrypted with the authenticated cipher (as Coordinator kind 21 stores it). */
    private static final String APP_KEY_PREFERENCE = "BVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK";

    private final StorageOptions options;

    public StorageCipherFactory(StorageOptions options) {
        this.options = options;
    }

    @Override
    public StorageCipher fromCipher(Context context, Cipher cipher) throws Exception {
        String stored = context.getSharedPreferences(options.getKeyPreferencesName(), 0).getString(APP_KEY_PREFERENCE, null);
        if (stored == null) {
            throw new Exception("No biometric app key is stored");
        }
        return new AesCipher(new SecretKeySpec(cipher.doFinal(Base64.decode(stored, 0)), "AES"), true);
    }

    @Override
    public StorageCipher forOptions(Context context, StorageOptions options) throws Exception {
        SecureStorage.KeyCipher keyCipher = KeyCipherAlgorithm.valueOf(options.keyCipherName).factory.createCipher(context, options);
        SharedPreferences keys = context.getSharedPreferences(options.getKeyPreferencesName(), 0);
        String wrapped = keys.getString(KEY_PREFERENCE, null);
        Key key;
        if (wrapped != null) {
            key = keyCipher.unwrap(Base64.decode(wrapped, 0));
        } else {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            key = generator.generateKey();
            keys.edit().putString(KEY_PREFERENCE, Base64.encodeToString(keyCipher.wrap(key), 0)).commit();
        }
        return new AesCipher(key, "AES_GCM_NoPadding".equals(options.storageCipherName));
    }

    /** The key is made anew, wrapped by the next options' key cipher. */
    public static void dropKey(Context context, StorageOptions options) {
        context.getSharedPreferences(options.getKeyPreferencesName(), 0).edit().remove(KEY_PREFERENCE).commit();
    }

    private static final class AesCipher implements StorageCipher {
        private final Key key;
        private final boolean gcm;
        private final SecureRandom random = new SecureRandom();

        AesCipher(Key key, boolean gcm) {
            this.key = key;
            this.gcm = gcm;
        }

        private Cipher cipher(int mode, byte[] iv) throws Exception {
            Cipher cipher = Cipher.getInstance(gcm ? "AES/GCM/NoPadding" : "AES/CBC/PKCS7Padding");
            AlgorithmParameterSpec parameters = gcm ? new GCMParameterSpec(128, iv) : new IvParameterSpec(iv);
            cipher.init(mode, key, parameters);
            return cipher;
        }

        @Override
        public byte[] encrypt(byte[] input) throws Exception {
            byte[] iv = new byte[gcm ? 12 : 16];
            random.nextBytes(iv);
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(input);
            byte[] output = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, output, 0, iv.length);
            System.arraycopy(sealed, 0, output, iv.length, sealed.length);
            return output;
        }

        @Override
        public byte[] decrypt(byte[] input) throws Exception {
            int ivSize = gcm ? 12 : 16;
            byte[] iv = java.util.Arrays.copyOf(input, ivSize);
            return cipher(Cipher.DECRYPT_MODE, iv).doFinal(input, ivSize, input.length - ivSize);
        }
    }
}
