/*
 * Picks a free file name for a rename, asking taken about each candidate in turn and keeping the
 * current name's extension.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/** Names for a renamed file that no other file in its folder has. */
public final class NameResolver {
    private NameResolver() {
    }

    /**
     * wanted, with the current file's extension when it has none of its own; when taken says that
     * name is used, " (n)" before the extension for the first free n up to 99, else a time stamp.
     * The file's own name (any case) is not a clash.
     */
    public static String uniqueName(String wanted, Function1 taken, String currentName, Invocable stamp) {
        String trimmed = wanted.trim();
        int dot = currentName.lastIndexOf('.');
        String ext = dot > 0 ? currentName.substring(dot) : "";
        String base = trimmed;
        // Example: currentName "clip.mp4" and wanted " Trip.MP4 " give base "Trip"; a name whose
        // only dot comes first, such as ".env", has no extension.
        if (!ext.isEmpty() && trimmed.toLowerCase(java.util.Locale.ROOT).endsWith(ext.toLowerCase(java.util.Locale.ROOT))) {
            base = trimmed.substring(0, trimmed.length() - ext.length());
        }
        String name = base + ext;
        // Only Boolean.TRUE from taken is a clash, so null counts as free; if "Trip.mp4" is taken,
        // "Trip (1).mp4" is tried next.
        if (name.equalsIgnoreCase(currentName) || !Boolean.TRUE.equals(taken.invoke(name))) {
            return name;
        }
        for (int n = 1; n <= 99; n++) {
            String candidate = base + " (" + n + ")" + ext;
            if (!Boolean.TRUE.equals(taken.invoke(candidate))) {
                return candidate;
            }
        }
        return base + "-" + stamp.invoke() + ext;
    }
}
