// Stands in for androidx.sqlite 2.5's SQLiteStatement: bind, step through the rows, read columns.
package unnamed;

/**
 * Only part of SQLiteStatement is declared; the library's statement also binds longs, doubles,
 * blobs and nulls.
 */
public interface SqlStatement extends AutoCloseable {
    void bindText(int index, String value);

    boolean step();

    String getText(int column);

    long getLong(int column);

    byte[] getBlob(int column);

    void reset();

    @Override
    void close();
}
