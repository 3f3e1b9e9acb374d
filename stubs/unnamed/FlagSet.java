// Stands in for media3's FlagSet as KeyEventCallbackWrapper's builder role makes it: the served
// class keeps its constructor from a SparseBooleanArray private.
package unnamed;

import android.util.SparseBooleanArray;

public final class FlagSet {
    public final SparseBooleanArray flags;

    public FlagSet(SparseBooleanArray flags) {
        this.flags = flags;
    }
}
