/*
 * Kotlin function-reference object for SemaphoreSupport.createSegment. It takes a segment id and
 * the previous segment and returns a new SemaphoreSegment built from that id, that predecessor and
 * 0. One shared INSTANCE serves all callers.
 */
package unnamed;

import kotlin.jvm.internal.FunctionReferenceImpl;

public final class SemaphoreSegmentFactory extends FunctionReferenceImpl implements kotlin.jvm.functions.Function2 {
    public static final SemaphoreSegmentFactory INSTANCE = new SemaphoreSegmentFactory(2, SemaphoreSupport.class, "createSegment", "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1);

    public SemaphoreSegmentFactory(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The first argument must be a Number and the second a SemaphoreSegment, or the casts
        // throw.
        long id = ((Number) p1).longValue();
        SemaphoreSegment prev = (SemaphoreSegment) p2;
        int segmentSize = SemaphoreSupport.SEGMENT_SIZE;
        return new SemaphoreSegment(id, prev, 0);
    }
}
