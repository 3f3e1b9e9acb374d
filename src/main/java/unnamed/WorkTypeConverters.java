/*
 * Each method hands its column value to the matching converter in work-runtime's model package and
 * returns that result unchanged. The exception is toContentUriTriggers, which copies the decoded
 * triggers into a new LinkedHashSet.
 */
package unnamed;

import androidx.work.BackoffPolicy;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.impl.utils.NetworkRequestCompat;

import java.util.LinkedHashSet;

/** work-runtime's WorkTypeConverters under the names the files call them by. */
public final class WorkTypeConverters {
    private WorkTypeConverters() {
    }

    /**
     * The ints are the codes WorkManager stores for each enum; decoding is left entirely to the
     * library.
     */
    public static WorkInfo.State toState(int value) {
        return androidx.work.impl.model.WorkTypeConverters.intToState(value);
    }

    public static BackoffPolicy toBackoffPolicy(int value) {
        return androidx.work.impl.model.WorkTypeConverters.intToBackoffPolicy(value);
    }

    public static NetworkType toNetworkType(int value) {
        return androidx.work.impl.model.WorkTypeConverters.intToNetworkType(value);
    }

    public static NetworkRequestCompat toNetworkRequest(byte[] bytes) {
        return androidx.work.impl.model.WorkTypeConverters.toNetworkRequest$work_runtime_release(bytes);
    }

    public static LinkedHashSet toContentUriTriggers(byte[] bytes) {
        // A LinkedHashSet keeps the decoded triggers in the order the converter returned them.
        return new LinkedHashSet(androidx.work.impl.model.WorkTypeConverters.byteArrayToSetOfTriggers(bytes));
    }
}
