package unnamed

/** A block run with one compiled statement (SourceProvider.withConnection closes it afterwards). */
fun interface ConnectionBlock {
    suspend fun invoke(statement: DplusxService): Any?
}
