/*
 * Defines fixed name lists for states and for reasons, plus a set of reasons to skip, all built
 * once when the class loads.
 */
package unnamed;

import java.util.List;
import java.util.Set;

public abstract class StateNames {
   public static final List states;
   public static final List reasons;
   public static final Set skipReasons;

   static {
      states = CollectionOverflowKt.of(new String[]{"finding", "waiting", "running", "paused", "failed", "done", "canceled"});
      reasons = CollectionOverflowKt.of(new String[]{"user", "restart", "update", "crash", "adblock", "timeout", "no_space", "preparing", "background", "update_required", "host_wait"});
      // Both skip entries also appear in reasons.
      skipReasons = CollectionUtils.of(new String[]{"background", "timeout"});
      CollectionOverflowKt.of(new String[]{"no_ready", "deleted", "login_required", "network", "failed", "restricted", "update_required"});
   }
}
