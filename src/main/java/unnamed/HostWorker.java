package unnamed;

import java.util.concurrent.atomic.AtomicLong;

import kotlinx.coroutines.Job;

/** A job's transfer as the foreground host runs it: its coroutine and its link session's traffic. */
public final class HostWorker {
    public final Job job;
    public volatile Session session;

    public HostWorker(Job job, Session session) {
        this.job = job;
        this.session = session;
    }

    public static final class Session {
        public final Stats stats = new Stats();
    }

    /** Packets and bytes the session sent. */
    public static final class Stats {
        public final AtomicLong packetCount = new AtomicLong();
        public final AtomicLong bytesOut = new AtomicLong();
    }
}
