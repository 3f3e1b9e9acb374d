// Stand-in for flutter_secure_storage's options (a Flutter plugin's class; not served here): where
// values and wrapped keys are stored. Keys live in "FlutterSecureKeyStorage", or in
// "FlutterSecureKeyStorage:<namespace>" when a key namespace is set.
package unnamed;

public final class StorageOptions {
    public final String preferencesName;
    /** Null for the default key store. */
    public final String keyNamespace;
    public final String storageCipherName;
    public final boolean resetOnError;
    public final boolean biometricOnly;

    public StorageOptions(String preferencesName, String keyNamespace, String storageCipherName, boolean resetOnError,
            boolean biometricOnly) {
        this.preferencesName = preferencesName;
        this.keyNamespace = keyNamespace;
        this.storageCipherName = storageCipherName;
        this.resetOnError = resetOnError;
        this.biometricOnly = biometricOnly;
    }

    public String getPreferencesName() {
        return preferencesName;
    }

    public boolean usesNamespacedKeys() {
        return keyNamespace != null;
    }

    public StorageOptions toDefaultNamespace() {
        return withKeyNamespace(null);
    }

    public StorageOptions withKeyNamespace(String namespace) {
        return new StorageOptions(preferencesName, namespace, storageCipherName, resetOnError, biometricOnly);
    }

    public String getKeyPreferencesName() {
        return keyNamespace == null ? "FlutterSecureKeyStorage" : "FlutterSecureKeyStorage:" + keyNamespace;
    }
}
