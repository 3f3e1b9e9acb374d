package unnamed;

/**
 * The type of a spilled local in PerformTransactionContinuation; no code reads or writes it, so it has no
 * members.
 */
public final class StepState {
}
