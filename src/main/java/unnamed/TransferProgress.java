/*
 * Called once per read: it records the read for the transfer and host in the registry, then
 * reports progress, so the registry is updated before the caller hears of the read.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The per-read listener of fetchWithRetries: counts each read for the transfer and its host, then
 * hands the bytes read so far and the total (0 when unknown) to the caller.
 */
public final class TransferProgress implements Delayer {
    public final StatsRegistry registry;
    public final ActiveTransfer transfer;
    public final String host;
    public final Function2<Long, Long, Unit> onProgress;

    public TransferProgress(StatsRegistry registry, ActiveTransfer transfer, String host, Function2<Long, Long, Unit> onProgress) {
        this.registry = registry;
        this.transfer = transfer;
        this.host = host;
        this.onProgress = onProgress;
    }

    @Override
    public Object invoke(Object read, Object total) {
        // read must be an Integer and total a Long; any other boxed type throws
        // ClassCastException.
        registry.recordTransfer(transfer, host, (Integer) read);
        // The reported count is transfer.bytes as it stands after recordTransfer, not the size of
        // this read.
        onProgress.invoke(transfer.bytes, (Long) total);
        return Unit.INSTANCE;
    }
}
