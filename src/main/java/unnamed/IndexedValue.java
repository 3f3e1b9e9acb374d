/*
 * Immutable pair of an int index and a possibly null value, with value equality, hashing and a
 * readable string.
 */
package unnamed;

public final class IndexedValue {

    public final int index;
    public final Object value;
    public IndexedValue(int index, Object value) {
        this.index = index;
        this.value = value;
    }
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof IndexedValue)) {
            return false;
        }
        IndexedValue other = (IndexedValue) object;
        if (this.index != other.index) {
            return false;
        }
        boolean param0 = ContextRunner.areEqual(this.value, other.value);
        if (!param0) {
            return false;
        }
        return true;
    }
    @Override
    public final int hashCode() {
        // Hash is 31 * index plus the value's hash, null counting as 0: index 2 with a value
        // hashing to 10 gives 72.
        int result = Integer.hashCode(this.index) * 31;
        Object v = this.value;
        return result + (v == null ? 0 : v.hashCode());
    }
    @Override
    public final String toString() {
        // Produces text like IndexedValue(index=2, value=x).
        StringBuilder sb = new StringBuilder("IndexedValue(index=");
        sb.append(this.index);
        sb.append(", value=");
        sb.append(this.value);
        sb.append(')');
        return sb.toString();
    }
}
