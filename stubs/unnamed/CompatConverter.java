// Stands in for androidx.webkit's WebkitToCompatConverter (not served here; R8 merged it, kind 9):
// it keeps the WebView APK's converter boundary object.
package unnamed;

public final class CompatConverter {
    public final int kind;
    public final Object boundaryInterface;

    public CompatConverter(int kind, Object boundaryInterface) {
        this.kind = kind;
        this.boundaryInterface = boundaryInterface;
    }
}
