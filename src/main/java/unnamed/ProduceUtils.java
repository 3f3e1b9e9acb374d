/*
 * A static bridge so Java can call the suspending awaitClose; the returned Object is the result or
 * a suspension marker, as with any suspend call made from Java.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.channels.ProduceKt;
import kotlinx.coroutines.channels.ProducerScope;

/**
 * kotlinx's ProducerScope.awaitClose(block) with the continuation passed explicitly.
 */
public final class ProduceUtils {
    private ProduceUtils() {
    }

    public static Object awaitClose(ProducerScope producer, Function0<Unit> block, Continuation continuation) {
        return ProduceKt.awaitClose(producer, block, continuation);
    }
}
