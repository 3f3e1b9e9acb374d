// Stand-in for flutter_secure_storage's legacy namespace key recovery (a Flutter plugin's code; not
// served here). A namespace's values live Base64-encoded in the preferences file named after it,
// each as IV then ciphertext of the storage cipher the options name.
package unnamed;

import android.content.Context;
import android.util.Base64;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class KeyRecovery {
    private KeyRecovery() {
    }

    /** The first stored value of the namespace, decoded; null when it holds none. */
    public static byte[] findLegacyCipherData(Context context, String namespace, String cipherName) {
        for (Object value : context.getSharedPreferences(namespace, 0).getAll().values()) {
            if (value instanceof String) {
                try {
                    return Base64.decode((String) value, 0);
                } catch (IllegalArgumentException e) {
                    // Not Base64: not a stored value; look further.
                }
            }
        }
        return null;
    }

    /** Whether the AES key decrypts the namespace's stored data with the named storage cipher. */
    public static boolean keyDecryptsData(Context context, String namespace, String cipherName, byte[] key) {
        byte[] data = findLegacyCipherData(context, namespace, cipherName);
        boolean gcm = "AES_GCM_NoPadding".equals(cipherName);
        int ivSize = gcm ? 12 : 16;
        if (data == null || data.length <= ivSize) {
            return false;
        }
        try {
            Cipher cipher = Cipher.getInstance(gcm ? "AES/GCM/NoPadding" : "AES/CBC/PKCS7Padding");
            AlgorithmParameterSpec parameters = gcm ? new GCMParameterSpec(128, data, 0, ivSize)
                    : new IvParameterSpec(data, 0, ivSize);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), parameters);
            cipher.doFinal(data, ivSize, data.length - ivSize);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
