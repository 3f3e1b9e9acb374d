// Stands in for the options part FrameCoordinator is built from (unidentified library piece, see
// FrameCoordinator); nothing reads it.
package unnamed;

public interface CoordinatorOptions {
}
