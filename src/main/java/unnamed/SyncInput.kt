package unnamed

/**
 * What a sync step reads through inside its transaction: the transaction scope the runner hands
 * its block (TransactionScopeImpl). Callers use no member through it.
 */
interface SyncInput
