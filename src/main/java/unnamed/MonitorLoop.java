/*
 * MonitorLoop holds nine blocks of work that all run against one shared Connection, and caseIndex
 * picks which block an instance runs. The blocks read the clock, take scheduling candidates, run
 * the per-tick monitor, send idle heartbeats, check the queue, handle a host grant, reschedule,
 * auto-resume paused tasks, and filter tasks by free space. invoke builds a fresh instance through
 * create, keeping the same caseIndex and conn, then calls invokeSuspend with Unit. The heartbeat
 * paths share TaskReporter state: they decide which peers are due and build payloads while holding
 * reporter.lock, then send only after releasing it. Each block returns its result directly after
 * checking the incoming outcome.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Suspend blocks run against a {@link Connection}; {@code caseIndex} selects which
 * block this instance executes.
 */
public final class MonitorLoop extends SuspendLambda implements Function2<Object, Object, Object> {
  /**
   * Values 0 to 7 select their own block. Any other value is handled by the default block, which
   * filters tasks by free space.
   */
  public final int caseIndex;
  public final Connection conn;

  public MonitorLoop(int caseIndex, Connection conn, Continuation completion) {
    // The arity of 2 matches the two arguments of Function2: a scope and a completion.
    super(2, completion);
    this.caseIndex = caseIndex;
    this.conn = conn;
  }

  @Override
  public Object invoke(Object scope, Object completion) {
    // Every branch does the same thing, so the actual choice of block is made later, in create and
    // in invokeSuspend.
    switch (caseIndex) {
      case 0: return ((MonitorLoop) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 1: return ((MonitorLoop) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 2: return ((MonitorLoop) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 3: return ((MonitorLoop) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 4: return ((MonitorLoop) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 5: return ((MonitorLoop) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 6: return ((MonitorLoop) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 7: return ((MonitorLoop) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      default: return ((MonitorLoop) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
  }

  @Override
  public Continuation create(Object value, Continuation completion) {
    // A new instance is made for each run, so two runs never share continuation state. The value
    // argument is not used.
    switch (caseIndex) {
      case 0: return new MonitorLoop(0, conn, completion);
      case 1: return new MonitorLoop(1, conn, completion);
      case 2: return new MonitorLoop(2, conn, completion);
      case 3: return new MonitorLoop(3, conn, completion);
      case 4: return new MonitorLoop(4, conn, completion);
      case 5: return new MonitorLoop(5, conn, completion);
      case 6: return new MonitorLoop(6, conn, completion);
      case 7: return new MonitorLoop(7, conn, completion);
      // Any index outside 0 to 7, including negative ones, becomes 8. Index 8 still falls to the
      // default branch of invokeSuspend.
      default: return new MonitorLoop(8, conn, completion);
    }
  }

  @Override
  public Object invokeSuspend(Object outcomeObj) {
    switch (caseIndex) {
      case 0: { // current time as seen by the connection
        // throwOnFailure rethrows when outcomeObj carries a failure. Every block starts this way
        // before it touches conn.
        ResultKt.throwOnFailure(outcomeObj);
        long nowMs = conn.nowMs();
        return Long.valueOf(nowMs);
      }
      case 1: { // take candidates; notify when any live task changed meanwhile
        ResultKt.throwOnFailure(outcomeObj);
        // Records the freeBytes of every live task before takeCandidates runs, so any change it
        // causes can be detected afterwards.
        ArrayList live = new ArrayList();
        for (Object element : conn.tasks.values()) {
          DownloadTask task = (DownloadTask) element;
          if (Connection.isLive(task)) live.add(element);
        }
        // The map is sized for the number of live tasks but never gets a capacity below 16.
        int cap = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(live, 10));
        if (cap < 16) cap = 16;
        LinkedHashMap freeMap2 = new LinkedHashMap(cap);
        for (int i = 0; i < live.size(); i++) {
          DownloadTask task = (DownloadTask) live.get(i);
          freeMap2.put(task.taskId, Long.valueOf(task.freeBytes));
        }
        Collection candidates = conn.takeCandidates();
        // The scheduler is kicked only when candidates were actually taken.
        if (!candidates.isEmpty()) conn.schedule();
        // With no candidates, listeners are notified only if a recorded task stopped being live or
        // its freeBytes moved. For example, a task that had 100 free bytes and now has 80 counts
        // as a change. Tasks that are absent from the snapshot are ignored.
        if (candidates.isEmpty()) {
          boolean changed = false;
          for (Object element : conn.tasks.values()) {
            DownloadTask task = (DownloadTask) element;
            if (freeMap2.containsKey(task.taskId)) {
              if (!Connection.isLive(task)) {
                changed = true;
                break;
              }
              long freeNow = task.freeBytes;
              Long prev = (Long) freeMap2.get(task.taskId);
              if (prev == null || freeNow != prev.longValue()) {
                changed = true;
                break;
              }
            }
          }
          // Nothing changed, so the empty result is returned without notifying.
          if (!changed) return candidates;
        }
        // Reached either when candidates were taken or when a change was seen.
        conn.notifyChanged();
        return candidates;
      }
      case 2:
        return processTick(outcomeObj);
      case 3: { // heartbeats for tasks that are waiting or still finding a slot
        ResultKt.throwOnFailure(outcomeObj);
        ArrayList idle = new ArrayList();
        for (Object element : conn.tasks.values()) {
          DownloadTask task = (DownloadTask) element;
          // Picks tasks that are waiting, or finding without a closed ad, and that have a
          // non-empty attempt id, since heartbeats are keyed by that id.
          if ((task.state.equals("waiting") || (task.state.equals("finding") && !task.adClosed))
              && task.attempt.length() > 0) {
            idle.add(element);
          }
        }
        ArrayList packets = new ArrayList(CollectionsKt.collectionSizeOrDefault(idle, 10));
        for (int i = 0; i < idle.size(); i++) {
          DownloadTask task = (DownloadTask) idle.get(i);
          // A waiting task maps to "wait". Otherwise a hold reason of "ad" maps to "ad", and
          // everything else maps to "find".
          String stage = task.state.equals("waiting") ? "wait" : task.holdReason.equals("ad") ? "ad" : "find";
          boolean afterAd = task.adPassAt > 0L;
          String adStep;
          AdTicket ad;
          // adStep is set only when the task is held for an ad and has an ad ticket.
          if (task.holdReason.equals("ad") && (ad = task.ad) != null) {
            adStep = ad.state;
          } else {
            adStep = null;
          }
          String wait = null;
          if (task.state.equals("waiting")) {
            String reason = task.waitFor;
            // An empty waitFor is reported as "turn" before it is converted to a label; case 5
            // does the same.
            if (reason.length() == 0) reason = "turn";
            wait = Connection.waitLabel(reason);
          }
          packets.add(new IdlePacket(task.attempt, stage, afterAd, adStep, wait));
        }
        boolean sent = false;
        if (!packets.isEmpty()) {
          TaskReporter reporter = conn.reporter;
          // Unknown attempts are registered first, so the locked pass below can find their
          // PeerState. The lookup takes the lock but the register call happens outside it.
          for (int i = 0; i < packets.size(); i++) {
            IdlePacket packet = (IdlePacket) packets.get(i);
            boolean known;
            synchronized (reporter.lock) {
              known = reporter.states.containsKey(packet.attempt);
            }
            if (!known) reporter.register(packet.attempt, packet.stage);
          }
          // One timestamp serves every packet in this pass, for both the due checks and the gaps
          // reported.
          long sentAt = ((Number) reporter.clock.invoke()).longValue();
          ArrayList beats = new ArrayList();
          Map nowValues = null;
          // Which peers are due, and what their payloads contain, is decided under the lock.
          // Sending waits until after the lock is released.
          synchronized (reporter.lock) {
            ArrayList due = new ArrayList();
            for (int i = 0; i < packets.size(); i++) {
              IdlePacket packet = (IdlePacket) packets.get(i);
              PeerState st = (PeerState) reporter.states.get(packet.attempt);
              if (st == null) continue;
              long gap = sentAt - st.lastSent;
              String stage = packet.stage;
              if (stage.equals("wait")) {
                // Wait heartbeats go out every 2 minutes for the first five, then every 10
                // minutes. For example, with waitCount 5 and a gap of 300000 ms the peer is not
                // due.
                long interval = st.waitCount < 5 ? 120000L : 600000L;
                if (gap >= interval) due.add(new Pair(st, packet));
                continue;
              }
              if (stage.equals("find")) {
                // Find heartbeats are always due after 2 minutes and skipped under 30 seconds. In
                // between, they go out only if the "now" snapshot differs from what the peer last
                // got. That snapshot is read at most once per pass and stored on the reporter.
                if (gap < 120000L) {
                  if (gap < 30000L) continue;
                  if (nowValues == null) {
                    nowValues = new LinkedHashMap(reporter.readSnapshot("now"));
                    reporter.lastSnapshot = nowValues;
                  }
                  if (!reporter.hasChanges(st, nowValues)) continue;
                }
                due.add(new Pair(st, packet));
                continue;
              }
              if (stage.equals("ad")) {
                // Ad heartbeats are limited to 12 per peer, spaced at least 5 minutes apart.
                if (st.adCount < 12 && gap >= 300000L) due.add(new Pair(st, packet));
                continue;
              }
              // back off as the peer ages or has sent many heartbeats
              long age = sentAt - st.createdAt;
              long interval = 30000L;
              if (st.count >= 120) {
                interval = 600000L;
              } else if (age >= 600000L) {
                interval = age < 1800000L ? 60000L : 120000L;
              }
              if (gap >= interval) due.add(new Pair(st, packet));
            }
            if (!due.isEmpty()) {
              // The "now" snapshot is read here only if no find check already loaded it.
              if (nowValues == null) {
                nowValues = new LinkedHashMap(reporter.readSnapshot("now"));
                reporter.lastSnapshot = nowValues;
              }
              Map netValues = reporter.netSnapshot;
              for (Object item : due) {
                Pair pair = (Pair) item;
                PeerState st = (PeerState) pair.getFirst();
                IdlePacket packet = (IdlePacket) pair.getSecond();
                // Counters are bumped before the payload is built, so hb_n starts at 1.
                st.count++;
                if (packet.stage.equals("ad")) st.adCount++;
                if (packet.stage.equals("wait")) st.waitCount++;
                LinkedHashMap m = new LinkedHashMap();
                m.put("stage", packet.stage);
                m.put("hb_n", Integer.valueOf(st.count));
                // The gap is measured before lastSent is overwritten a few lines below.
                m.put("gap_ms", Long.valueOf(sentAt - st.lastSent));
                m.put("cv", Integer.valueOf(reporter.sequence));
                if (packet.wait != null) m.put("wait", packet.wait);
                if (packet.afterAd) m.put("after_ad", Boolean.TRUE);
                if (packet.adStep != null) m.put("ad_step", packet.adStep);
                st.lastSent = sentAt;
                // current holds the reporter's keys taken from the "now" snapshot, plus "net" from
                // the most recent network snapshot.
                HashMap current = new HashMap();
                for (Object key : TaskReporter.keys) {
                  Object value = nowValues.get(key);
                  if (value != null) current.put(key, value);
                }
                if (netValues != null) {
                  Object value = netValues.get("net");
                  if (value != null) current.put("net", value);
                }
                // only send values that differ from what this peer last got
                for (Object key : TaskReporter.keys) {
                  Object value = current.get(key);
                  // Null values, and values equal to what the peer last received, are skipped.
                  // Values that are sent are recorded, so the next beat carries only newer
                  // changes. "net" goes out only if TaskReporter.keys includes it.
                  if (value == null || Intrinsics.areEqual(st.snapshot.get(key), value)) continue;
                  m.put(key, value);
                  st.snapshot.put(key, value);
                }
                beats.add(new Pair(packet.attempt, m));
              }
            }
          }
          for (Object item : beats) {
            Pair beat = (Pair) item;
            reporter.sink.send((String) beat.getFirst(), "hb", (Map) beat.getSecond());
          }
          // sent becomes true whenever there were idle packets, even if no heartbeat was actually
          // due.
          sent = true;
        }
        return Boolean.valueOf(sent);
      }
      case 4: {
        ResultKt.throwOnFailure(outcomeObj);
        // The queue check's result is returned as it is.
        return conn.checkQueue();
      }
      case 5: { // host request granted: report seated waiters and reschedule
        ResultKt.throwOnFailure(outcomeObj);
        // Marks the connection awake and counts the grant. The request time is cleared at once, so
        // each request is reported only one time.
        conn.awake = true;
        conn.hostCount++;
        long requestedAt = conn.hostRequestedAt;
        conn.hostRequestedAt = 0L;
        // Without a recorded request time, no seated events are emitted, but rescheduling still
        // happens.
        if (requestedAt > 0L) {
          for (Object element : conn.tasks.values()) {
            DownloadTask task = (DownloadTask) element;
            if (task.state.equals("waiting") && task.attempt.length() > 0 && conn.seated.containsKey(task.attempt)) {
              Pair code = new Pair("code", "seated");
              // A negative wait, for example when the clock steps back, is clamped to 0. A request
              // at 1000 with a current time of 4500 reports dur_ms 3500.
              long waited = ((Number) conn.clock.invoke()).longValue() - requestedAt;
              if (waited < 0L) waited = 0L;
              Pair duration = new Pair("dur_ms", Long.valueOf(waited));
              String reason = task.waitFor;
              if (reason.length() == 0) reason = "turn";
              conn.emit(task, "host_req", new Pair[] { code, duration, new Pair("wait", Connection.waitLabel(reason)) });
            }
          }
        }
        // Rescheduling and notification run after every seated event has been emitted. The result
        // is the new grant count.
        conn.schedule();
        conn.notifyChanged();
        return Integer.valueOf(conn.hostCount);
      }
      case 6: {
        ResultKt.throwOnFailure(outcomeObj);
        // The taken candidates are discarded. Unlike case 1, scheduling and notification here run
        // unconditionally.
        conn.takeCandidates();
        conn.schedule();
        conn.notifyChanged();
        return Unit.INSTANCE;
      }
      case 7: { // resume paused tasks whose pause reason allows it, up to the free slots
        ResultKt.throwOnFailure(outcomeObj);
        // The number of free slots limits how many paused tasks can resume in this pass.
        int slots = conn.freeSlots();
        ArrayList paused = new ArrayList();
        for (Object element : conn.tasks.values()) {
          DownloadTask task = (DownloadTask) element;
          // Only tasks whose pausedBy is in the auto-resumable set are considered.
          if (task.state.equals("paused") && PauseReasons.autoResumable.contains(task.pausedBy)) {
            paused.add(element);
          }
        }
        int resumed = 0;
        int refused = 0;
        // Candidates are tried in the order set by TaskComparator(5).
        for (Object element : CollectionsKt.sortedWith(paused, new TaskComparator(5))) {
          DownloadTask task = (DownloadTask) element;
          // Entry is checked before slots. Adblock refusals are therefore counted up to the first
          // admissible task that finds no slot. With 1 slot and tasks A (admissible), B (adblock,
          // refused) and C (admissible): A resumes, B counts as refused, and C stops the loop.
          if (!conn.canEnter(task, "open")) {
            if (task.pausedBy.equals("adblock")) refused++;
            continue;
          }
          if (slots <= 0) break;
          // The pause reason is captured before resetPause runs, so the "by" field reports why the
          // task was paused.
          String reason = task.pausedBy;
          TaskStates.resetPause(task);
          conn.resumeTask(task, "auto", new Pair[] { new Pair("by", reason) });
          resumed++;
          slots--;
        }
        // Scheduling happens only if something resumed. A refusal alone still notifies listeners,
        // so the refused state becomes visible.
        if (resumed > 0) conn.schedule();
        if (resumed > 0 || refused > 0) conn.notifyChanged();
        return Integer.valueOf(resumed);
      }
      default: { // live tasks whose volume has enough free space
        ResultKt.throwOnFailure(outcomeObj);
        Object ready;
        // While conn.blocked reports true, no task is considered ready.
        if ((Boolean) conn.blocked.invoke()) {
          ready = CollectionsKt.emptyList();
        } else {
          HashMap freeByVolume = new HashMap();
          ArrayList live = new ArrayList();
          for (Object element : conn.tasks.values()) {
            DownloadTask task = (DownloadTask) element;
            // Only live tasks with a spaceAuto value below 10 are checked.
            if (Connection.isLive(task) && task.spaceAuto < 10) live.add(element);
          }
          ArrayList fits = new ArrayList();
          for (int i = 0; i < live.size(); i++) {
            DownloadTask task = (DownloadTask) live.get(i);
            String volume = task.spaceAt;
            // Free space is measured once per volume in each call and cached, so tasks on the same
            // volume share one reading.
            Object free = freeByVolume.get(volume);
            if (free == null) {
              Long measured = Long.valueOf(((Number) conn.freeSpace.invoke(task.spaceAt)).longValue());
              freeByVolume.put(volume, measured);
              free = measured;
            }
            long freeBytes = ((Number) free).longValue();
            // A reading of Long.MAX_VALUE excludes the task. Otherwise the task fits when free
            // space covers needBytes; for example, 5 GB free against a 2 GB need fits.
            if (freeBytes != Long.MAX_VALUE && freeBytes >= task.needBytes) fits.add(task);
          }
          ready = fits;
        }
        return ready;
      }
    }
  }

  /**
   * One monitor tick: kicks the scheduler when work is runnable, updates each
   * watched task's speed, progress, ETA and stall state, sends network and
   * progress heartbeats, then persists.
   *
   * Returns whether the loop should keep running.
   */
  private Object processTick(Object outcomeObj) {
    ResultKt.throwOnFailure(outcomeObj);
    // One clock reading drives the speed window, the stall timer and activeAt for every watch in
    // this tick.
    long nowMs = ((Number) conn.clock.invoke()).longValue();
    String net = conn.networkType();
    boolean changed = false;
    // On wifi, any watched task that is running and not throttled is enough to trigger
    // rescheduling.
    if (net.equals("wifi")) {
      for (Object pid : conn.watches.keySet()) {
        DownloadTask p = (DownloadTask) conn.tasks.get(pid);
        if (p != null && p.state.equals("running") && !conn.isThrottled(p)) {
          changed = true;
          break;
        }
      }
    }
    if (changed) {
      conn.schedule();
      conn.notifyChanged();
    } else if (!net.equals("turn") || !conn.canRunTurn()) {
      if ((Boolean) conn.scanEnabled.invoke()) {
        for (Object element : conn.tasks.values()) {
          DownloadTask it = (DownloadTask) element;
          if (TaskStates.active.contains(it.state) && !conn.isThrottled(it) && !conn.isSkipped(it)) {
            changed = true;
            break;
          }
        }
      }
      if (changed) {
        conn.schedule();
        conn.notifyChanged();
      }
    } else {
      // On "turn" with turn able to run, scheduling happens every tick.
      conn.schedule();
      conn.notifyChanged();
    }

    conn.mark("tick");
    for (Object item : conn.watches.entrySet()) {
      Map.Entry entry = (Map.Entry) item;
      String id = (String) entry.getKey();
      WatchEntry w = (WatchEntry) entry.getValue();
      DownloadTask task = (DownloadTask) conn.tasks.get(id);
      // A watch whose task has already been removed is skipped.
      if (task == null) {
        continue;
      }

      // speed over a sliding 5 s window of byte-counter samples
      ByteCounter ctr = w.link.counter;
      long total = ctr.total.get();
      w.samples.addLast(new Pair(Long.valueOf(nowMs), Long.valueOf(total)));
      // At least one sample is always kept, and samples older than 5 seconds are dropped. A
      // brand-new watch therefore has oldAt equal to nowMs, and its speed is not updated yet.
      while (w.samples.size() > 1 && nowMs - ((Number) ((Pair) w.samples.first()).getFirst()).longValue() > 5000L) {
        w.samples.removeFirst();
      }
      Pair old = (Pair) w.samples.first();
      long oldAt = ((Number) old.getFirst()).longValue();
      long oldVal = ((Number) old.getSecond()).longValue();
      if (total > 0L && nowMs > oldAt) {
        // The rate is in bytes per second. For example, 12,000,000 bytes now against 2,000,000
        // bytes 5000 ms ago gives 2,000,000 B/s.
        long instant = (total - oldVal) * 1000L / (nowMs - oldAt);
        Number number = task.speed;
        // The new rate is averaged half and half with the previous speed. The first reading is
        // used as it is.
        task.speed = Long.valueOf((number != null) ? (long) (instant * 0.5D + number.longValue() * 0.5D) : instant);
      }

      // bytes and completed fraction of the parts currently in flight
      long partialSum = 0L;
      double segFrac = 0.0D;
      // Each entry holds the bytes received so far and the part's size. A size of 0 or less falls
      // back to ctr.limit. Parts 3/4 and 1/2 done give a segFrac of 1.25.
      for (Object part : ctr.perEntry.entrySet()) {
        Pair qp = (Pair) ((Map.Entry) part).getValue();
        partialSum += ((Number) qp.getFirst()).longValue();
        long limit = (((Number) qp.getSecond()).longValue() > 0L) ? ((Number) qp.getSecond()).longValue() : ctr.limit;
        if (limit > 0L)
          segFrac += Math.min(1.0D, (double) ((Number) qp.getFirst()).longValue() / limit);
      }
      task.partial = partialSum;
      task.packDone = ctr.count.get();
      // Pending work holds the stall timer at zero, and so does being offline.
      if (w.pending != 0) {
        w.since = nowMs;
        w.flagged = false;
      }
      if (!conn.netMonitor.status().online) {
        w.since = nowMs;
        w.flagged = false;
      }
      // This signature covers progress that does not show up in the byte total.
      String sig = task.phase + ":" + task.packDone + ":" + task.segDone;
      // Any change in bytes, phase, packs or segments, or a timer still at 0, restarts stall
      // detection.
      if (total != w.lastTotal || !sig.equals(w.lastSig) || w.since == 0L) {
        if (total != w.lastTotal) task.activeAt = nowMs;
        w.lastTotal = total;
        w.lastSig = sig;
        w.since = nowMs;
        w.flagged = false;
      } else if (!w.flagged && nowMs - w.since >= conn.stallMs) {
        w.flagged = true;
        conn.post(new StallAction(task, nowMs, w, conn));
        conn.emit(task, "stall", new Pair[] { new Pair("code", "stalled"), new Pair("dur_ms", Long.valueOf(nowMs - w.since)), new Pair("n", Integer.valueOf(task.segDone)), new Pair("of", Integer.valueOf(task.segTotal)), new Pair("stage", task.phase) });
      }

      if (task.segTotal > 0) {
        // while fetching, progress never moves backwards
        Double previous = Intrinsics.areEqual(task.phase, "fetch") ? task.percent : null;
        double base = previous != null ? previous.doubleValue() : 0.0D;
        // The value is in tenths of a percent, floored and then divided by 10, giving one decimal
        // place. For example, segDone 3, segFrac 0.5 and segTotal 8 give 437.5, which becomes
        // 43.7. The result is capped at 99.9.
        double p = (task.segDone + segFrac) * 1000.0D / task.segTotal;
        task.percent = Double.valueOf(Math.min(99.9D, Math.max(base, Math.floor(p) / 10.0D)));
        // The remaining bytes assume full-size segments. With a limit of 1,000,000, 5 segments
        // left and 500,000 partial bytes, 4,500,000 remain; at 1,500,000 B/s the eta is 3. A speed
        // below 500 clears the eta.
        long remaining = Math.max(0L, ctr.limit * (task.segTotal - task.segDone) - partialSum);
        Number number = task.speed;
        task.eta = (number != null && number.longValue() >= 500L) ? Long.valueOf(remaining / number.longValue()) : null;
      }
    }

    // network heartbeat once the network state has been stable for 10 s
    NetStatus status = conn.netMonitor.status();
    TaskReporter reporter = conn.reporter;
    int bucket = status.bucket;
    boolean online = status.online;
    long reportAt = ((Number) reporter.clock.invoke()).longValue();
    ArrayList netBeats = new ArrayList();
    synchronized (reporter.lock) {
      // Integer.MIN_VALUE means no earlier bucket exists, so the first tick does not count as a
      // change.
      if (reporter.lastBucket != Integer.MIN_VALUE && bucket != reporter.lastBucket) {
        for (Object state : reporter.states.values()) {
          ((PeerState) state).netN++;
        }
        reporter.netDirty = true;
        reporter.netChangedAt = reportAt;
      }
      // Going offline counts a drop for every peer. Coming back online only marks the state dirty.
      if (reporter.lastOnline && !online) {
        for (Object state : reporter.states.values()) {
          ((PeerState) state).dropN++;
        }
        reporter.netDirty = true;
        reporter.netChangedAt = reportAt;
      }
      if (!reporter.lastOnline && online) {
        reporter.netDirty = true;
        reporter.netChangedAt = reportAt;
      }
      reporter.lastBucket = bucket;
      reporter.lastOnline = online;
      // Each change restarts netChangedAt, so a network beat goes out only after 10 seconds
      // without further changes.
      if (reporter.netDirty && reportAt - reporter.netChangedAt >= 10000L) {
        reporter.netDirty = false;
        // The sequence advances only when there are peers, and every later beat carries it as cv.
        if (!reporter.states.isEmpty()) {
          reporter.sequence++;
          Map netValues = new LinkedHashMap(reporter.readSnapshot("net"));
          reporter.netSnapshot = netValues;
          for (Object item : reporter.states.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            String id = (String) entry.getKey();
            PeerState st = (PeerState) entry.getValue();
            Pair[] fields = new Pair[] {
              new Pair("part", "net"),
              new Pair("cv", Integer.valueOf(reporter.sequence)),
              new Pair("net_n", Integer.valueOf(st.netN)),
              new Pair("drop_n", Integer.valueOf(st.dropN)),
              new Pair("online", Boolean.valueOf(online))
            };
            // Network values override the fixed fields if the keys collide.
            Map beat = MapsKt.plus(MapsKt.mapOf(fields), netValues);
            netBeats.add(new Pair(id, beat));
            // Values that were sent are recorded, so progress beats do not resend them.
            st.snapshot.putAll(netValues);
            st.snapshot.put("net_n", Integer.valueOf(st.netN));
            st.snapshot.put("drop_n", Integer.valueOf(st.dropN));
            if (netValues.containsKey("rtt_ms")) {
              st.lastRtt = reportAt;
            }
          }
        } else {
          // With no peers, the old network snapshot is dropped.
          reporter.netSnapshot = null;
        }
      }
    }
    // Network beats are sent after the lock is released.
    for (Object item : netBeats) {
      Pair qp = (Pair) item;
      reporter.sink.send((String) qp.getFirst(), "hb", (Map) qp.getSecond());
    }

    // progress heartbeats for running tasks
    if (!conn.watches.isEmpty()) {
      ArrayList packets = new ArrayList(conn.watches.size());
      for (Object item : conn.watches.entrySet()) {
        Map.Entry entry = (Map.Entry) item;
        String id = (String) entry.getKey();
        WatchEntry w = (WatchEntry) entry.getValue();
        DownloadTask task = (DownloadTask) conn.tasks.get(id);
        if (task == null || !task.state.equals("running") || task.attempt.length() == 0) {
          continue;
        }
        boolean throttled = conn.isThrottled(task);
        // A negative speed is sent as null.
        Long bps = (task.speed != null && task.speed.longValue() >= 0L) ? task.speed : null;
        long bytes = task.bytesDone + task.partial;
        // Packet counts are taken only when the task is throttled; otherwise -1 is used. Whether a
        // wake lock is held is reported only when gate returns a value.
        packets.add(new HostPacket(task.attempt, Connection.stageLabel(task.phase), bps, (bytes < 0L) ? 0L : bytes, task.segDone, task.segTotal, w.link.group, throttled ? w.link.counter.count.get() : -1, throttled ? w.link.counter.bytes.get() : -1L, conn.awake, (conn.gate.invoke() == null) ? null : Boolean.valueOf(conn.wakeLock != null)));
      }

      TaskReporter hostReporter = conn.reporter;
      long sentAt = ((Number) hostReporter.clock.invoke()).longValue();
      ArrayList beats = new ArrayList();
      synchronized (hostReporter.lock) {
        ArrayList due = new ArrayList();
        for (int i = 0; i < packets.size(); i++) {
          HostPacket packet = (HostPacket) packets.get(i);
          PeerState st = (PeerState) hostReporter.states.get(packet.attempt);
          if (st == null) {
            continue;
          }
          // lastPacket is stored even when the peer is not due.
          st.lastPacket = packet;
          long gap = sentAt - st.lastSent;
          long age = sentAt - st.createdAt;
          // At 120 beats or more the interval is 10 minutes. Below that it is 30 seconds for the
          // first 10 minutes of age, 60 seconds up to 30 minutes, then 2 minutes.
          long interval = 600000L;
          if (st.count < 120) {
            interval = (age < 600000L) ? 30000L : ((age < 1800000L) ? 60000L : 120000L);
          }
          if (gap >= interval) {
            due.add(new Pair(st, packet));
          }
        }
        if (!due.isEmpty()) {
          // The "now" snapshot is read only when at least one peer is due.
          LinkedHashMap nowValues = new LinkedHashMap(hostReporter.readSnapshot("now"));
          hostReporter.lastSnapshot = nowValues;
          Map netValues = hostReporter.netSnapshot;
          for (Object item : due) {
            Pair qp = (Pair) item;
            PeerState st = (PeerState) qp.getFirst();
            HostPacket packet = (HostPacket) qp.getSecond();
            st.count++;
            LinkedHashMap m = new LinkedHashMap();
            m.put("stage", packet.stage);
            m.put("hb_n", Integer.valueOf(st.count));
            m.put("gap_ms", Long.valueOf(sentAt - st.lastSent));
            m.put("bps", packet.bps);
            m.put("cv", Integer.valueOf(hostReporter.sequence));
            m.put("bytes", Long.valueOf(packet.bytes));
            m.put("n", Integer.valueOf(packet.segDone));
            // A zero segTotal sends null for "of", which does not count against the field budget.
            m.put("of", (packet.segTotal > 0) ? Integer.valueOf(packet.segTotal) : null);
            TaskReporter.putPacketCounts(packet, m);
            st.lastSent = sentAt;
            // Unlike idle beats, this starts from every "now" value and then adds connection state
            // and network counters.
            HashMap current = new HashMap(nowValues);
            current.put("hosted", packet.hosted);
            if (packet.awake != null) current.put("awake", packet.awake);
            if (netValues != null) {
              Object object1 = netValues.get("net");
              if (object1 != null) current.put("net", object1);
            }
            current.put("net_n", Integer.valueOf(st.netN));
            current.put("drop_n", Integer.valueOf(st.dropN));
            // rtt_ms is withheld for 5 minutes after it was last sent.
            if (sentAt - st.lastRtt < 300000L) {
              current.remove("rtt_ms");
            } else if (current.containsKey("rtt_ms")) {
              st.lastRtt = sentAt;
            }
            // at most 26 non-null fields per heartbeat; changed values fill the rest
            int filled = 0;
            for (Object value : m.values()) {
              if (value != null) filled++;
            }
            // For example, 10 non-null fixed fields leave room for 16 changed values. allKeys come
            // first, then the other keys in sorted order. Keys cut off by the budget stay
            // unrecorded, so they go out on a later beat.
            int budget = 26 - filled;
            ArrayList extra = new ArrayList();
            for (Object key : current.keySet()) {
              if (!TaskReporter.allKeys.contains(key)) extra.add(key);
            }
            List keys = CollectionsKt.plus(TaskReporter.allKeys, CollectionsKt.sorted(extra));
            for (int i = 0; i < keys.size(); i++) {
              String key = (String) keys.get(i);
              if (budget <= 0) {
                break;
              }
              if (current.containsKey(key)) {
                Object object1 = current.get(key);
                if (object1 != null && !Intrinsics.areEqual(st.snapshot.get(key), object1)) {
                  m.put(key, object1);
                  st.snapshot.put(key, object1);
                  budget--;
                }
              }
            }
            beats.add(new Pair(packet.attempt, m));
          }
        }
      }
      for (Object item : beats) {
        Pair qp = (Pair) item;
        hostReporter.sink.send((String) qp.getFirst(), "hb", (Map) qp.getSecond());
      }
    }

    // State is persisted while anything is watched or dirty, and it is flushed first only when
    // dirty.
    if (conn.dirty || !conn.watches.isEmpty()) {
      if (conn.dirty) conn.flush();
      conn.persist();
    }
    // release runs on every tick, whether or not anything was persisted.
    conn.release();
    // The loop continues while there are watches or turn can still run.
    return Boolean.valueOf(!conn.watches.isEmpty() || conn.canRunTurn());
  }
}
