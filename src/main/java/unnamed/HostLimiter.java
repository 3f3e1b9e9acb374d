package unnamed;

import java.io.File;

/**
 * The directory in which output names must not clash: a name is taken when the file or its
 * ".name.part" companion already exists there.
 */
public final class HostLimiter {
    public final File directory;

    public HostLimiter(File directory) {
        this.directory = directory;
    }
}
