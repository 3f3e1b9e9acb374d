// Stand-in for flutter_secure_storage's options (a Flutter plugin's class; not served here): where
// values and wrapped keys are stored. Keys live in "FlutterSecureKeyStorage", or in
// "FlutterSecureKeyStorage:<namespace>" when a key namespace is set. The cipher names are those of
// the plugin's options (storageCipherAlgorithm, keyCipherAlgorithm).
package unnamed;

public final class StorageOptions {
    public final String preferencesName;
    /** Null for the default key store. */
    public final String keyNamespace;
    public final String storageCipherName;
    public final String keyCipherName;
    public final boolean resetOnError;
    public final boolean biometricOnly;
    /** Values kept under other ciphers are encrypted again with these options' ones. */
    public final boolean migrateOnAlgorithmChange;

    public StorageOptions(String preferencesName, String keyNamespace, String storageCipherName, String keyCipherName,
            boolean resetOnError, boolean biometricOnly, boolean migrateOnAlgorithmChange) {
        this.preferencesName = preferencesName;
        this.keyNamespace = keyNamespace;
        this.storageCipherName = storageCipherName;
        this.keyCipherName = keyCipherName;
        this.resetOnError = resetOnError;
        this.biometricOnly = biometricOnly;
        this.migrateOnAlgorithmChange = migrateOnAlgorithmChange;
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
        return new StorageOptions(preferencesName, namespace, storageCipherName, keyCipherName, resetOnError, biometricOnly,
                migrateOnAlgorithmChange);
    }

    public StorageOptions withCiphers(String storageCipher, String keyCipher) {
        return new StorageOptions(preferencesName, keyNamespace, storageCipher, keyCipher, resetOnError, biometricOnly,
                migrateOnAlgorithmChange);
    }

    public String getKeyPreferencesName() {
        return keyNamespace == null ? "FlutterSecureKeyStorage" : "FlutterSecureKeyStorage:" + keyNamespace;
    }
}
