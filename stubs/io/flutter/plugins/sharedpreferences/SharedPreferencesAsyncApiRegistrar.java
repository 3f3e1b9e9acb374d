// Stands in for the shared_preferences Flutter plugin's DataStore backend (SharedPreferencesPlugin;
// not served here) as its getKeys and getDouble frames name it: both are suspend functions, each
// taking the caller's continuation last. SettingsRepository is the backend.
package io.flutter.plugins.sharedpreferences;

import java.util.List;

import kotlin.coroutines.Continuation;

public abstract class SharedPreferencesAsyncApiRegistrar {
    /** The stored keys, only those allowList names when it is not null. */
    public abstract Object getKeys(List allowList, Continuation continuation);

    /** The double stored under key, null when absent. */
    public abstract Object getDouble(String key, SharedPreferencesPigeonOptions options, Continuation continuation);
}
