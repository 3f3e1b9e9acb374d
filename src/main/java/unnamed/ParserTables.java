/*
 * Groups lookup data into ids, per-id tables, offsets, nested rule arrays and a fallback table,
 * with count fixed to the number of ids. The arrays are stored by reference, so later changes made
 * by the caller show through.
 */
package unnamed;

public final class ParserTables {
    public final int count;
    public final int[] ids;
    public final TableArray[] tables;
    public final int[][][] rules;
    public final int[] offsets;
    public final TableArray fallback;
    
    public ParserTables(final int[] ids, final TableArray[] tables, final int[] offsets, final int[][][] rules, final TableArray fallback) {
        this.ids = ids;
        this.tables = tables;
        this.rules = rules;
        this.offsets = offsets;
        this.fallback = fallback;
        this.count = ids.length;
    }
}
