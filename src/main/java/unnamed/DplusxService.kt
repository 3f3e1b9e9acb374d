package unnamed

/** A compiled statement on one connection, closed by the block's caller; the framework's own. */
typealias DplusxService = android.database.sqlite.SQLiteStatement
