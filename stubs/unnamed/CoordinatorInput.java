// Stands in for the input part FrameCoordinator is built from (unidentified library piece, see
// FrameCoordinator); nothing reads it.
package unnamed;

public interface CoordinatorInput {
}
