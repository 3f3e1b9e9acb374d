/*
 * Holds a WorkSource and a WorkInfoSource together in two final fields.
 */
package unnamed;

public final class ResultPair {

	public final WorkSource first;

	public final WorkInfoSource second;

	public ResultPair(WorkSource first, WorkInfoSource second) {
		this.first = first;
		this.second = second;
	}
}
