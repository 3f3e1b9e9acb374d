/*
 * A Function0 bound to an AppContainer and a kind number. Its invoke always throws
 * UnsupportedOperationException instead of returning a value.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * One of the eight container reads (kinds 16 to 23) the 25-part engine constructor takes as
 * lambdas. Which setting each kind reads is not known yet: the transfer work assigns them; until
 * then a call fails rather than guess.
 */
public final class ActionLambda implements Function0<Object>, Invocable {
    public final AppContainer owner;
    public final int kind;

    public ActionLambda(AppContainer owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // The message names the kind, e.g. "engine read 18 is not assigned", so a failure shows
        // which read was called.
        throw new UnsupportedOperationException("engine read " + kind + " is not assigned");
    }
}
