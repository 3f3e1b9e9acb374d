// Stands in for androidx.sqlite 2.5's SQLiteConnection (the pom's work-runtime brings sqlite 2.4,
// which has none): a connection that prepares statements.
package unnamed;

/**
 * Unlike SQLiteConnection, which is AutoCloseable, this declares no close().
 */
public interface SqlConnection {
    SqlStatement prepare(String sql);
}
