// Stands in for the listener of androidx.window's windowLayoutInfo flow (kind 1): every layout the
// backend reports goes to the flow.
package unnamed;

import androidx.core.util.Consumer;

public final class LayoutConsumer implements Consumer<Object> {
    public final int kind;
    public final ProducerCoroutine producer;

    public LayoutConsumer(int kind, ProducerCoroutine producer) {
        this.kind = kind;
        this.producer = producer;
    }

    @Override
    public void accept(Object layout) {
        producer.trySendValue(layout);
    }
}
