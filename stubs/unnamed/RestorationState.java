// Stand-in for the Flutter embedding's RestorationChannel state (not served here): restoration
// data the framework has not taken yet.
package unnamed;

public final class RestorationState {
    public byte[] pendingData;
}
