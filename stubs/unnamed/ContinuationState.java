// Stands in for the unidentified type of a local that SuspendContinuation2 keeps across suspensions.
package unnamed;

public final class ContinuationState {
}
