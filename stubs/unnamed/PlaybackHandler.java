// Stands in for the playback-control interface of the library piece KeyEventCallbackWrapper guards
// in its forwarding role (unidentified; perhaps media3 effect).
package unnamed;

public interface PlaybackHandler {
    void pause();

    void resume();

    void stop();
}
