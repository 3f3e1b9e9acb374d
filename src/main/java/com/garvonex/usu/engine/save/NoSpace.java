/*
 * IOException recording needed and free bytes, block size and path; its message names needed, free
 * and path.
 */
package com.garvonex.usu.engine.save;

import java.io.IOException;

/**
 * Free space can't cover the bytes still needed.
 */
public final class NoSpace extends IOException {
    public final long needed, free, blockSize;
    public final String path;

    public NoSpace(long needed, long free, long blockSize, String path) {
        super("need " + needed + " free " + free + " at " + path);
        this.needed = needed;
        this.free = free;
        this.blockSize = blockSize;
        this.path = path;
    }
}
