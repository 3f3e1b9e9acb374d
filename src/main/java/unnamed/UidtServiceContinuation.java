/*
 * Carries the state of one suspended call to the service's reportTraffic: the resumed result, a
 * label, and the container, controller and job parameters kept across a suspension.
 */
package unnamed;

import android.app.job.JobParameters;

import com.garvonex.usu.engine.host.UidtService;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UidtServiceContinuation extends ContinuationImpl {

    public final UidtService service;

    public Object result;

    public int label;

    public AppContainer container;

    public TransferTracker controller;

    public JobParameters jobParameters;

    public UidtServiceContinuation(UidtService uidtService, Continuation continuation) {
        super(continuation);
        this.service = uidtService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The result is stored and the sign bit of label is set before reportTraffic is called
        // again with this continuation as its last argument.
        this.label |= Integer.MIN_VALUE;
        kotlinx.coroutines.CoroutineScope scheduleSettings = UidtService.scope;
        return this.service.reportTraffic(null, null, this);
    }
}
