/*
 * Tracks heartbeat state for each running attempt and sends heartbeat events into the connection's
 * trace. register adds attempts, and the end of a run removes them, both under lock. Device facts
 * are read fresh from the connection on each call. hasChanges compares them with a peer's last
 * snapshot.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The heartbeats of the jobs' attempts (MonitorLoop decides when): each attempt's PeerState, the
 * device facts last read ("now") and sent about the network ("net"), and the sink they go to (the
 * engine's trace, which is uploaded).
 */
public final class TaskReporter {
    /** The device facts a heartbeat carries when they changed. */
    public static final List<String> keys = Arrays.asList("net", "fg", "idle", "saver", "view");
    /** Every field a progress heartbeat may carry beyond its own, in the order they are filled. */
    public static final List<String> allKeys = Arrays.asList("net", "fg", "idle", "saver", "view", "hosted", "awake", "net_n", "drop_n", "rtt_ms");

    public final Object lock = new Object();
    public final HashMap<String, PeerState> states = new HashMap<>();
    public final EngineClock clock = new EngineClock(3);
    public final Sink sink;
    public final Connection conn;
    public Map lastSnapshot;
    public Map netSnapshot;
    public int sequence;
    public int lastBucket = Integer.MIN_VALUE;
    public boolean lastOnline = true;
    public boolean netDirty;
    public long netChangedAt;

    public TaskReporter(Connection conn) {
        this.conn = conn;
        // The sink forwards attempt, event and fields to the connection's trace, with the other
        // two arguments fixed at null and 0.
        this.sink = (attempt, event, fields) -> conn.recordTrace(attempt, null, event, fields, 0L);
    }

    /** Where heartbeats go. */
    public interface Sink {
        void send(String attempt, String event, Map fields);
    }

    /** Starts the heartbeats of attempt at stage (its first is due an interval from now). */
    public void register(String attempt, String stage) {
        synchronized (lock) {
            // putIfAbsent keeps the existing state when an attempt registers again, so a repeated
            // register never restarts its schedule.
            states.putIfAbsent(attempt, new PeerState(((Number) clock.invoke()).longValue()));
        }
    }

    /** The device facts now ("now") or the network's alone ("net"). */
    public Map readSnapshot(String what) {
        // A fresh LinkedHashMap, so trimming it leaves the connection's fields untouched and keeps
        // their order.
        Map<String, Object> facts = new LinkedHashMap<>(conn.deviceFields());
        if (what.equals("net")) {
            // For "net" only the net entry is kept, and fg and view are not added.
            facts.keySet().retainAll(Arrays.asList("net"));
            return facts;
        }
        facts.put("fg", conn.app.appState.isForeground());
        facts.put("view", conn.currentView);
        return facts;
    }

    /** Whether a fact of now differs from what peer was last sent. */
    public boolean hasChanges(PeerState peer, Map now) {
        for (String key : keys) {
            Object value = now.get(key);
            // A fact missing or null in now never counts as a change.
            if (value != null && !Objects.equals(peer.snapshot.get(key), value)) {
                return true;
            }
        }
        return false;
    }

    /** The run's counts a progress heartbeat carries: workers (w), and the stored count and bytes (cn, cb) when known. */
    public static void putPacketCounts(HostPacket packet, Map m) {
        // Negative counts mean unknown and zero workers are left out: group 0, count 5, countBytes
        // -1 gives only cn=5.
        if (packet.group > 0) {
            m.put("w", packet.group);
        }
        if (packet.count >= 0) {
            m.put("cn", packet.count);
        }
        if (packet.countBytes >= 0L) {
            m.put("cb", packet.countBytes);
        }
    }
}
