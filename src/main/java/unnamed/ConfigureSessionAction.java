/*
 * Callback that copies a retry count, a downloaded size and an optional MD5 into the
 * TransferSession it receives, resets four of its flags to false, and returns Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ConfigureSessionAction implements Function1 {
    public final int retryCount;
    public final long downloadedSize;
    public final String md5;

    /**
     * Arguments arrive as size, MD5, then retry count, unlike the field order.
     */
    public ConfigureSessionAction(long j, String str, int i) {
        this.retryCount = i;
        this.downloadedSize = j;
        this.md5 = str;
    }

    @Override
    public final Object invoke(Object obj) {
        TransferSession create = (TransferSession) obj;
        create.retryCount = this.retryCount;
        create.downloadedSize = this.downloadedSize;
        String str = this.md5;
        // A null MD5 leaves the session's existing value in place.
        if (str != null) {
            create.md5 = str;
        }
        create.etagChanged = false;
        create.fileOverwritten = false;
        create.retriedWithoutEtag = false;
        create.hasBeenCleaned = false;
        return Unit.INSTANCE;
    }
}
