// Stands in for the unidentified type of a local that SuspendInvokeContinuation keeps across suspensions.
package unnamed;

public final class ContinuationState {
}
