// Stand-in for the window extensions' WindowLayoutInfo (the device maker's library, compiled
// against, never served): the display features (folds, hinges) of a window.
package androidx.window.extensions.layout;

import java.util.List;

public class WindowLayoutInfo {
    /**
     * Holds plain Objects where the real class holds DisplayFeature.
     */
    private final List<Object> displayFeatures;

    public WindowLayoutInfo(List<Object> displayFeatures) {
        this.displayFeatures = displayFeatures;
    }

    public List<Object> getDisplayFeatures() {
        return displayFeatures;
    }
}
