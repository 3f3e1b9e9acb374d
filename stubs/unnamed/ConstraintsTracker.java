// Stands in for work-runtime's WorkConstraintsTracker, whose controllers the served class keeps
// private; CoroutineBlock case 17 (track) reads them.
package unnamed;

import androidx.work.impl.constraints.controllers.ConstraintController;

import java.util.List;

public final class ConstraintsTracker {
    public final List<ConstraintController> controllers;

    public ConstraintsTracker(List<ConstraintController> controllers) {
        this.controllers = controllers;
    }
}
