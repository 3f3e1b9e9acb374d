// Stand-in for flutter_secure_storage's KeyCipherAlgorithm (a Flutter plugin's enum; not served
// here): the key wrapping algorithms by name, each with the factory of its key cipher.
package unnamed;

public enum KeyCipherAlgorithm {
    /** The older RSA wrapper (SwitchDispatcher kind 4's key cipher). */
    RSA_ECB_PKCS1Padding(new SharedLambda(4)),
    /** The RSA wrapper SecureStorage.KeyCipher implements. */
    RSA_ECB_OAEPwithSHA_256andMGF1Padding(new SharedLambda(0));

    public final SharedLambda factory;

    KeyCipherAlgorithm(SharedLambda factory) {
        this.factory = factory;
    }
}
