/*
 * A StatsSink that only logs. Each field map becomes one info-level line using the map's toString,
 * or the word null for a null map.
 */
package unnamed;

import android.util.Log;

import java.util.Map;

/**
 * The sink used when none is given (kind 16): reports go to the log only.
 */
public final class DefaultStatsSink implements StatsSink {
    public final int kind;

    public DefaultStatsSink(int kind) {
        this.kind = kind;
    }

    @Override
    public void send(Map<String, Object> fields) {
        Log.i("USU-MEM", String.valueOf(fields));
    }
}
