// Stands in for the frame-receiving interface of the library piece KeyEventCallbackWrapper guards
// in its forwarding role (unidentified; perhaps media3 effect).
package unnamed;

public interface FrameHandler {
    void onFrame(Frame frame);

    void queueFrame(Frame frame, long timeUs);
}
