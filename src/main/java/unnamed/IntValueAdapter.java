/*
 * Carries one int into two callback shapes: as a Guava Function it returns that int, and as a
 * listener event it either records a discontinuity on a metrics listener (kind 0) or passes the
 * int to an IntEventListener.
 */
package unnamed;

import androidx.media3.common.Player.PositionInfo;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime;

import com.google.common.base.Function;

public final class IntValueAdapter implements ListenerEvent, Function {

    public final int kind;
    public final int value;

    /**
     * The event time and positions are not kept; only the value is stored, and kind is fixed at 0.
     */
    public IntValueAdapter(EventTime eventTime, int value, PositionInfo oldPosition, PositionInfo newPosition) {
        super();
        this.kind = 0;
        this.value = value;
    }

    public IntValueAdapter(int value, int kind) {
        super();
        this.kind = kind;
        this.value = value;
    }

    @Override
    public Object apply(Object object) {
        return Integer.valueOf(this.value);
    }

    @Override
    public void invoke(Object object) {
        switch (this.kind) {
            case 0:
                ((AnalyticsListener) object).getClass();
                MetricsListener listener = (MetricsListener) object;
                int value = this.value;
                // Value 1 sets the seeking flag, which is not cleared here; every value is stored
                // as the latest reason.
                if (value == 1) {
                    listener.isSeeking = true;
                }
                listener.discontinuityReason = value;
                break;
            default:
                ((IntEventListener) object).onIntEvent(this.value);
                break;
        }
    }
}
