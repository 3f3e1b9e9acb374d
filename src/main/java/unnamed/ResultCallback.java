package unnamed;

/**
 * Replies to one flutter_secure_storage channel call once its cipher step ends. owner is the
 * call's Coordinator (storage in primary, the MethodTask in secondary, the options in tertiary);
 * kind is the call it answers: 0 write, 1 read, 2 readAll.
 */
public final class ResultCallback implements Callback {
    public final Coordinator owner;
    public final int kind;

    public ResultCallback(Coordinator owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    /** Every step hands over its reply: null for a write, the value for a read, the map for readAll. */
    @Override
    public void onSuccess(Object value) {
        ((MethodTask) owner.secondary).result.success(value);
    }

    /** As for a failure inside the call: with resetOnError the data is wiped and reported as reset. */
    @Override
    public void onError(Exception e) {
        MethodTask task = (MethodTask) owner.secondary;
        if (((StorageOptions) owner.tertiary).resetOnError) {
            try {
                ((SecureStorage) owner.primary).deleteAll();
                task.result.success("Data has been reset");
            } catch (Throwable resetError) {
                task.fail(resetError);
            }
        } else {
            task.fail(e);
        }
    }
}
