/*
 * Takes its receiver and reflective metadata through FunctionReferenceImpl's constructor. On each
 * call it casts the bound receiver to MulticastConsumer and the argument to WindowLayoutInfo, so
 * an argument of any other type throws ClassCastException.
 */
package unnamed;

import androidx.window.extensions.layout.WindowLayoutInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * kotlin's bound function reference to a MulticastConsumer's accept, as WindowLayoutManager makes it: invoking it
 * hands the layout to that consumer.
 */
public final class LayoutAcceptReference extends FunctionReferenceImpl implements Function1 {
    public LayoutAcceptReference(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }

    @Override
    public Object invoke(Object layout) {
        ((MulticastConsumer) getBoundReceiver()).accept((WindowLayoutInfo) layout);
        return Unit.INSTANCE;
    }
}
