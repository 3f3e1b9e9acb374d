/*
 * Allocates two parallel arrays of length n, items and holders, together with a mutable size count
 * and an owner reference.
 */
package unnamed;

public final class ObjectPoolSlots
{
	public final SlotHolder[] holders;
	public int size;
	public final ValueTransform owner;
	public final Object[] items;
	
	public ObjectPoolSlots(final int n, final ValueTransform owner) {
		this.owner = owner;
		this.items = new Object[n];
		this.holders = new SlotHolder[n];
	}
}
