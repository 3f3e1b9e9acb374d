/*
 * Immutable pair of an int and a boolean with value equality. hashCode shifts value left and puts
 * the boolean in the low bit, so (3, true) hashes to 7 and (3, false) to 6.
 */
package unnamed;

public final class FlagKey {
    public final int value;
    public final boolean enabled;
    public static final FlagKey DEFAULT = new FlagKey(0,false);
    public FlagKey(int value, boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(o != null && FlagKey.class == o.getClass()) {
            FlagKey other = (FlagKey)o;
            return this.value == other.value && this.enabled == other.enabled;
        } else {
            return false;
        }
    }
    public int hashCode() {
        return (this.value << 1) + (this.enabled?1:0);
    }
}
