package unnamed;

import kotlinx.coroutines.flow.Flow;

/**
 * kotlinx's Flow under the name ChainedFlow gives it.
 */
public interface FlowSource extends Flow {
}
