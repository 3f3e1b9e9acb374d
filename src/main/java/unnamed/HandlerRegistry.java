package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * Handlers of commands by name. dispatch runs the handler of a command with its payload.
 */
public final class HandlerRegistry {
    /**
     * A concurrent map, so handlers can be added or removed on other threads while dispatch reads
     * it.
     */
    public final Map<String, Function2<Object, Continuation, Object>> handlers = new ConcurrentHashMap<>();

    /**
     * The handler's reply (or the suspension marker), or null when no handler is registered. The
     * continuation is typed Object: Kotlin would read a trailing Continuation as a suspend call.
     */
    public Object dispatch(String command, Object payload, Object continuation) {
        // A null command is checked first because ConcurrentHashMap.get throws on a null key.
        Function2<Object, Continuation, Object> handler = command == null ? null : handlers.get(command);
        return handler == null ? null : handler.invoke(payload, (Continuation) continuation);
    }
}
