// Stands in for the unidentified library base class whose suspend load LoadContinuation resumes
// (BaseComponent extends it).
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class Component {
    public abstract Object load(Object arg, Continuation continuation);
}
