/*
 * Immutable holder for a single open-helper reference, which callers read directly to reach the
 * underlying database connections.
 */
package unnamed;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

/** Room's connection manager as closing the database uses it: the helper holding the connections. */
public final class ConnectionManager {
    public final SupportSQLiteOpenHelper connection;

    public ConnectionManager(SupportSQLiteOpenHelper connection) {
        this.connection = connection;
    }
}
