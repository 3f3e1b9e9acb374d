/*
 * Kotlin function reference whose invoke runs one of several fixed actions selected by caseId.
 * Some cases read process importance, some format the current time, some shut down an executor
 * held as the receiver, and the default tears down a DatabaseHandle.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public final class ProxyInvoker extends FunctionReference implements Invocable {
    public final int caseId;

    public ProxyInvoker(int arity, Object receiver, Class owner, String name, String signature, int flags, int i) {
        super(arity, receiver, owner, name, signature, flags);
        this.caseId = i;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    @Override
    public final Object invoke() {
        Object result;
        try {
            boolean z;
            Integer lastProcessImportance;
            switch (this.caseId) {
                case 0:
                    lastProcessImportance = ProcessImportance.getProcessImportance();
                    // A null importance gives false, as does any value other than 100.
                    z = lastProcessImportance != null && lastProcessImportance.intValue() == 100;
                    return Boolean.valueOf(z);
                case 1:
                    lastProcessImportance = ProcessImportance.getProcessImportance();
                    z = lastProcessImportance != null && lastProcessImportance.intValue() == 200;
                    return Boolean.valueOf(z);
                case 2:
                    // Produces eight date digits, a hyphen and six time digits, using US locale
                    // digits.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
                    result = simpleDateFormat.format(new Date());
                    break;
                case 3:
                    result = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
                    break;
                case 4:
                    ((java.util.concurrent.ExecutorService) this.receiver).shutdown();
                    return Unit.INSTANCE;
                case 5:
                    ((java.util.concurrent.ExecutorService) this.receiver).shutdown();
                    result = Unit.INSTANCE;
                    break;
                default:
                    // In the default case the receiver must be a DatabaseHandle; its scope is
                    // cancelled first, then the connection is closed through the connection
                    // manager.
                    DatabaseHandle databaseHandle = (DatabaseHandle) this.receiver;
                    CoroutineScope coroutineScope = databaseHandle.scope;
                    if (coroutineScope != null) {
                        CoroutineScopeKt.cancel(coroutineScope, null);
                        databaseHandle.disconnect();
                        ConnectionManager connectionManager = databaseHandle.connectionManager;
                        if (connectionManager == null) {
                            // At this point the scope has already been cancelled and disconnect
                            // has already run, so those steps are not undone.
                            Intrinsics.throwUninitializedPropertyAccessException("connectionManager");
                            throw null;
                        }
                        connectionManager.connection.close();
                        return Unit.INSTANCE;
                    }
                    // A null scope throws before any teardown step runs.
                    Intrinsics.throwUninitializedPropertyAccessException("coroutineScope");
                    throw null;
            }
            return result;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }
}
