/*
 * Keeps a job's state in one volatile field that starts as ACTIVE or NEW and is replaced once by
 * tryMakeCompleting, which also calls the onCompletionState hook; a second completion throws. As a
 * context element it answers only to the Job key: get and lookup return the element itself for
 * that key, and fold hands it to the operation. minusKey with the Job key returns
 * EmptyValueTransform.INSTANCE, and with any other key returns the element itself.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CompletionHandlerException;
import kotlinx.coroutines.Job;

/**
 * The thinnest stand-in for kotlinx's internal JobSupport, beside its only user AbstractCoroutine:
 * the job's state as a context element under Job's key, completed once; no child tracking.
 */
public abstract class JobSupport implements Lookup, ValueTransform {
    /**
     * Private markers compared by identity; any other object in state means the job has completed.
     */
    private static final Object ACTIVE = new Object();
    private static final Object NEW = new Object();

    public Job parentJob;
    private volatile Object state;

    public JobSupport(boolean active) {
        this.state = active ? ACTIVE : NEW;
    }

    public void initParentJob(Job parent) {
        this.parentJob = parent;
    }

    public void handleException(CompletionHandlerException e) {
        // The default rethrows, so a failing completion handler reaches the caller unless a
        // subclass overrides this.
        throw e;
    }

    public void onCompletionState(Object state) {}

    public String cancellationMessage() {
        return "Job was cancelled";
    }

    /** Sets the final state once and reports it; there are no children to wait for. */
    public synchronized Object tryMakeCompleting(Object proposed) {
        // Being synchronized, the check and the write cannot interleave between threads;
        // completing with A and then with B throws on B and keeps A.
        if (state != ACTIVE && state != NEW) {
            throw new IllegalStateException("Job " + this + " is already complete or completing, but is being completed with " + proposed);
        }
        state = proposed;
        onCompletionState(proposed);
        return proposed;
    }

    public void finishResume(Object state) {}

    @Override public CoroutineContext.Key<?> getKey() { return ContextKeys.JOB; }

    @Override public Lookup lookup(CoroutineContext.Key key) { return key == ContextKeys.JOB ? this : null; }

    @Override public ValueTransform compose(CoroutineContext.Key key) { return key == ContextKeys.JOB ? EmptyValueTransform.INSTANCE : this; }

    @Override public ValueTransform andThen(ValueTransform next) { return (ValueTransform) plus(next); }

    @Override public Object fold(Object initial, Function2 op) { return op.invoke(initial, this); }

    /**
     * Unchecked cast: only the Job key yields a non-null element, so asking for any other key
     * returns null.
     */
    @Override public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) { return (E) lookup(key); }

    @Override public CoroutineContext minusKey(CoroutineContext.Key<?> key) { return compose(key); }

    @Override public CoroutineContext plus(CoroutineContext context) { return CoroutineContext.DefaultImpls.plus(this, context); }
}
