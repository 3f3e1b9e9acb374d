// Stand-in for flutter_secure_storage's StorageCipher (a Flutter plugin's class; not served here).
package unnamed;

public interface StorageCipher {
    byte[] encrypt(byte[] input) throws Exception;

    byte[] decrypt(byte[] input) throws Exception;
}
