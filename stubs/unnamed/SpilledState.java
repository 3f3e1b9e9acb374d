// Stand-in for the local the shared_preferences Flutter plugin's getKeys frame spills (the plugin
// is not served here); only its type is named, by GetKeysContinuation.
package unnamed;

public final class SpilledState {
}
