// Stands in for the frame type FrameHandler passes (unidentified library piece); nothing reads it.
package unnamed;

public class Frame {
}
