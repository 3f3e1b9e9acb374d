/*
 * Success result whose output is Data.EMPTY; equals and hashCode depend only on the exact class
 * and that data, so any two instances compare equal.
 */
package unnamed;

import androidx.work.Data;

public final class SuccessResult extends ResultBase {
    public final Data outputData;

    public SuccessResult() {
        Data emptyData = Data.EMPTY;

        this.outputData = emptyData;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        // Exact class comparison, not instanceof, keeps subclasses from comparing equal.
        if (obj != null && SuccessResult.class == obj.getClass()) {
            SuccessResult that = (SuccessResult) obj;
            return this.outputData.equals(that.outputData);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Class name hash combined with the data hash.
        int result = SuccessResult.class.getName().hashCode();
        return 31 * result + this.outputData.hashCode();
    }

    @Override
    public final String toString() {
        return "Success {mOutputData=" + this.outputData + "}";
    }
}
