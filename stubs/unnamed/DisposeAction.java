// Stands in for the unregister function work-runtime's network callbacks hand back to
// NetworkRequestConstraintController.track, which runs it when the flow closes.
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface DisposeAction extends Function0<Unit> {
}
