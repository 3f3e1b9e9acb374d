package unnamed;

import kotlin.jvm.functions.Function2;

public interface SuspendCollector extends Collector2 {
    /**
     * block takes two arguments, and the continuation is passed in explicitly.
     */
    Object collect(Flow2 collector, Function2 block, SuspendLambda continuation);

    Object emit(SuspendLambda continuation);
}
