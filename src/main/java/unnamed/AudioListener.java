/*
 * Stores only an int kind and an untyped Object target, so code acting on it has to switch on kind
 * and cast target itself.
 */
package unnamed;

/**
 * media3 audio-output listener lambdas that R8 merged into one class: kind picks the role and
 * target is the object it reports to (kind 10: the AudioTrackOutput whose position is tracked;
 * the output's own listener targets an OutputState).
 */
public final class AudioListener {
    public final int kind;
    public final Object target;

    public AudioListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
