package unnamed

/** What a transaction block runs with: the nesting [depth] and the [runner] it runs on. */
internal class TransactionScopeImpl(val depth: Int, val runner: DatabaseTransactionRunner) : SyncInput
