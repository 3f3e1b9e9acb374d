// Stand-in for flutter_secure_storage's StorageCipherFactory and its AES-GCM storage cipher (a
// Flutter plugin's classes; not served here). The AES key is kept wrapped, Base64, in the options'
// key preferences; the app's RSA key cipher (KeyCipherAlgorithm's factory) wraps and unwraps it with
// a key pair of the Android key store. Each value is its 12-byte IV, then the ciphertext with a
// 128-bit tag.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;

public final class StorageCipherFactory implements SecureStorage.CipherFactory {
    /** The preference the wrapped AES key is kept under, as the app's key recovery reads it. */
    private static final String KEY_PREFERENCE = "AESVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK";
    private static final int IV_SIZE = 12;

    @Override
    public StorageCipher fromCipher(Context context, Cipher cipher) {
        throw new UnsupportedOperationException("biometric storage ciphers are not set up");
    }

    @Override
    public StorageCipher forOptions(Context context, StorageOptions options) throws Exception {
        SecureStorage.KeyCipher keyCipher = KeyCipherAlgorithm.RSA_ECB_OAEPwithSHA_256andMGF1Padding.factory
                .createCipher(context, options);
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
        return new GcmCipher(key);
    }

    private static final class GcmCipher implements StorageCipher {
        private final Key key;
        private final SecureRandom random = new SecureRandom();

        GcmCipher(Key key) {
            this.key = key;
        }

        @Override
        public byte[] encrypt(byte[] input) throws Exception {
            byte[] iv = new byte[IV_SIZE];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(input);
            byte[] output = new byte[IV_SIZE + sealed.length];
            System.arraycopy(iv, 0, output, 0, IV_SIZE);
            System.arraycopy(sealed, 0, output, IV_SIZE, sealed.length);
            return output;
        }

        @Override
        public byte[] decrypt(byte[] input) throws Exception {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, input, 0, IV_SIZE));
            return cipher.doFinal(input, IV_SIZE, input.length - IV_SIZE);
        }
    }
}
