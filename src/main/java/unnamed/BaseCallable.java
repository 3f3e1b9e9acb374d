/*
 * Gives subclasses a fixed arity, the number of arguments their invoke takes, as kotlin's Lambda
 * records it.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;

/** kotlin's Lambda base under the name ComponentFactory extends: a function of the given arity. */
public abstract class BaseCallable extends Lambda<Object> {
    public BaseCallable(int arity) {
        super(arity);
    }
}
