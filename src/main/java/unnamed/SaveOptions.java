/*
 * Holds MediaStore save settings and splits subdir into folder names on demand.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Where MediaStore saves go: kind "movies" saves under Movies, any other kind under Download, on
 * volume volumeName, in the sub-folder subdir ("a/b").
 */
public final class SaveOptions {
    public final String kind;
    public final String volumeName;
    public final String subdir;

    public SaveOptions(String kind, String volumeName, String subdir) {
        this.kind = kind;
        this.volumeName = volumeName;
        this.subdir = subdir;
    }

    /** The sub-folder's names; empty parts ("a//b", a leading "/") are dropped. */
    public List<String> pathSegments() {
        ArrayList<String> segments = new ArrayList<>();
        // A null subdir yields an empty list, the same as a path made only of slashes.
        if (subdir != null) {
            // split already drops trailing empty strings, and the isEmpty check removes the
            // leading and doubled ones, so "/a//b/" gives [a, b].
            for (String part : subdir.split("/")) {
                if (!part.isEmpty()) {
                    segments.add(part);
                }
            }
        }
        return segments;
    }
}
