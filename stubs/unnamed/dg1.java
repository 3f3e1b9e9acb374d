// Stand-in for datastore-preferences' PreferenceDataStoreSingletonDelegate under its obfuscated
// name (the app's decompiled DataStore lacks it): StorageValueLoader's shared_preferences mode is
// made from one, and only its type is named.
package unnamed;

public final class dg1 {
}
