/*
 * Hands out Allocations of one fixed size, reusing released ones from the top of the available
 * stack before making new ones.
 */
package unnamed;

import androidx.media3.exoplayer.upstream.Allocation;

import java.util.Arrays;

/**
 * media3's DefaultAllocator with the fields its callers use directly (private there): released
 * allocations wait in available[0, availableCount) for reuse.
 */
public final class AllocationPool {
    public final int individualAllocationSize;
    public Allocation[] available = new Allocation[100];
    public int availableCount;
    public int allocatedCount;

    public AllocationPool(int individualAllocationSize) {
        this.individualAllocationSize = individualAllocationSize;
    }

    public synchronized Allocation allocate() {
        allocatedCount++;
        if (availableCount > 0) {
            Allocation allocation = available[--availableCount];
            // Clearing the slot drops the pool's reference to an allocation that is now in use.
            available[availableCount] = null;
            return allocation;
        }
        // available must hold every allocation out, since callers put them back without a check.
        if (allocatedCount > available.length) {
            // E.g. with 100 slots, the 101st outstanding allocation doubles the array to 200.
            available = Arrays.copyOf(available, available.length * 2);
        }
        // A new allocation wraps a zeroed array at offset 0.
        return new Allocation(new byte[individualAllocationSize], 0);
    }
}
