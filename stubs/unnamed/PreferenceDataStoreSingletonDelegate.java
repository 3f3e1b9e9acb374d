// Stand-in for datastore-preferences' PreferenceDataStoreSingletonDelegate (the app's copy of the
// DataStore lacks it): StorageValueLoader's shared_preferences mode is
// made from one, and only its type is named.
package unnamed;

public final class PreferenceDataStoreSingletonDelegate {
}
