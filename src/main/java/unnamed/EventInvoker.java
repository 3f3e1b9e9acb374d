/*
 * Carries a single event kind for delivery to an audio output's listeners.
 */
package unnamed;

/**
 * An audio-output event that R8 merged into one class with its siblings; kind names the event
 * (6: the track ran out of data). ThreadChecker delivers it to the output's listeners.
 */
public final class EventInvoker {
    /**
     * Set once at construction; the event carries no other data.
     */
    public final int kind;

    public EventInvoker(int kind) {
        this.kind = kind;
    }
}
