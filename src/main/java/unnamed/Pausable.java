/*
 * A final holder for one pause Controller, set once at construction.
 */
package unnamed;

/** Holds the controller that TaskRunnable kind 13 pauses. */
public final class Pausable {
    public interface Controller {
        void pause();
    }

    public final Controller pauseController;

    public Pausable(Controller pauseController) {
        this.pauseController = pauseController;
    }
}
