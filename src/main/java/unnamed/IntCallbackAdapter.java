/*
 * Adapts a two-argument callback into a recordTransfer call on the target with the stored listener
 * and key, passing the first argument as an int.
 */
package unnamed;

import kotlin.Unit;

public final class IntCallbackAdapter implements Delayer {

    public final StatsRegistry target;
    public final ActiveTransfer listener;

    public final String key;

    public IntCallbackAdapter(StatsRegistry target, ActiveTransfer listener, String key) {
        this.target = target;
        this.listener = listener;
        this.key = key;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        int obj0 = (Integer) arg0;
        ((Long) arg1).getClass();
        this.target.recordTransfer(this.listener, this.key, obj0);
        return Unit.INSTANCE;
    }
}
