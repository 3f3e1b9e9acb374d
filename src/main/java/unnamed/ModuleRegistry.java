/*
 * Holds the media3 module names MediaLibraryInfo reports, split on ", " once when this class
 * initializes, so modules registered afterwards are not in the set.
 */
package unnamed;

import androidx.media3.common.MediaLibraryInfo;

import java.util.Arrays;
import java.util.HashSet;

/**
 * media3's MediaLibraryInfo module set (its own is private): the media3 modules registered when it
 * is first read. Reading it before a log call is R8's trace of that class's initialization.
 */
public final class ModuleRegistry {
    public static final HashSet<String> modules =
            new HashSet<>(Arrays.asList(MediaLibraryInfo.registeredModules().split(", ")));

    private ModuleRegistry() {
    }
}
