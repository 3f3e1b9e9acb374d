/*
 * invoke ignores both kind and value and always returns Boolean.TRUE, so every kind accepts every
 * input.
 */
package unnamed;

/**
 * A predicate chosen by kind. Kind 8 chooses every view under the activity's root.
 */
public final class StatusPolicy implements BufferLimiter {
    public final int kind;

    public StatusPolicy(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        return Boolean.TRUE;
    }
}
