// Stands in for the unidentified table type that ParserTables only stores.
package unnamed;

public final class TableArray {
}
