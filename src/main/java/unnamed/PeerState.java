/*
 * Plain mutable record with no methods beyond the constructor: whoever sends heartbeats for an
 * attempt writes its counters, timestamps, snapshot and packet fields directly.
 */
package unnamed;

import java.util.HashMap;

/**
 * The heartbeats of one attempt: when it was registered and last sent, how many went (all, ad,
 * wait), the network changes and drops it saw, the values it was last sent, and its newest packet.
 */
public final class PeerState {
    public final long createdAt;
    public long lastSent;
    public int count;
    public int adCount;
    public int waitCount;
    public int netN;
    public int dropN;
    public long lastRtt;
    public final HashMap<Object, Object> snapshot = new HashMap<>();
    public HostPacket lastPacket;

    public PeerState(long createdAt) {
        this.createdAt = createdAt;
        // lastSent starts at createdAt, so the first interval is measured from registration.
        this.lastSent = createdAt;
    }
}
