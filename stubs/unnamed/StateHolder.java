// Stands in for kotlinx's FusibleFlow as WaiterQueue (a copy of StateFlowImpl) implements it: fusing
// with a following buffer or flowOn gives back the flow to collect (its fuse is named createChannel).
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.channels.BufferOverflow;

public interface StateHolder {
    SuspendAction createChannel(CoroutineContext context, int capacity, BufferOverflow mode);
}
