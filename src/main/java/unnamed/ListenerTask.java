/*
 * A Runnable that does work only for kind 0; any other kind throws IllegalStateException when run.
 */
package unnamed;

import androidx.media3.common.GlTextureInfo;

/**
 * Listener tasks R8 merged into one class. Kind 0 gives a processed frame's texture back to the
 * producing program of a chain link (owner is a Coordinator of kind 8).
 */
public final class ListenerTask implements Runnable {
    public final Object owner;
    public final int kind;
    public final GlTextureInfo texture;

    public ListenerTask(Object owner, int kind) {
        this(owner, kind, null);
    }

    public ListenerTask(Object owner, int kind, GlTextureInfo texture) {
        this.owner = owner;
        this.kind = kind;
        this.texture = texture;
    }

    /**
     * For kind 0, owner must be a Coordinator whose primary is a ShaderProgram, else the casts
     * throw; the stored texture is handed to releaseOutputFrame.
     */
    @Override
    public void run() {
        if (kind != 0) {
            throw new IllegalStateException("No task of kind " + kind);
        }
        ((ShaderProgram) ((Coordinator) owner).primary).releaseOutputFrame(texture);
    }
}
