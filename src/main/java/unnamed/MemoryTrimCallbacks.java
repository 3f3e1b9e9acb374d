/*
 * Forwards Android memory-pressure callbacks to the container's memory budget and connection. Each
 * callback turns the system signal into a severity and asks the budget to trim. Any throwable is
 * logged so a trim failure never escapes the callback. Afterwards the callback may record a
 * low-memory event on the connection; configuration changes are ignored.
 */
package unnamed;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import kotlin.Result;
import kotlin.Unit;

public final class MemoryTrimCallbacks implements ComponentCallbacks2 {
   public final AppContainer service;

   public MemoryTrimCallbacks(AppContainer service) {
      this.service = service;
   }

   @Override
   public final void onConfigurationChanged(Configuration configuration) {
   }

   @Override
   public final void onLowMemory() {
      AppContainer service = this.service;
      try {
         // Low memory always trims at the top severity 3 with level 0, and the event is recorded
         // even if trimming failed.
         service.memoryBudget.trim(3, "low", 0);
      } catch (Throwable e) {
         ErrorLogger.log(e);
      }

      Connection.record(service.connection, "low_mem");
   }

   @Override
   public final void onTrimMemory(int level) {
      AppContainer service = this.service;
      try {
         MemoryBudget budget = service.memoryBudget;
         int severity = 3;
         // Mapping: 80 and up gives 3, 60–79 gives 2, 40–59 gives 1, 20–39 gives 0, 15–19 stays 3,
         // 10–14 gives 2, 5–9 gives 1, below 5 gives 0; TRIM_MEMORY_RUNNING_CRITICAL (15)
         // therefore gives 3.
         if (level < 80) {
            if (level < 60) {
               if (level < 40) {
                  if (level < 20) {
                     if (level < 15) {
                        if (level >= 10) {
                           severity = 2;
                        } else if (level >= 5) {
                           severity = 1;
                        } else {
                           severity = 0;
                        }
                     }
                  } else {
                     severity = 0;
                  }
               } else {
                  severity = 1;
               }
            } else {
               severity = 2;
            }
         }

         // Severity 0 skips trimming, as for TRIM_MEMORY_UI_HIDDEN (20).
         if (severity > 0) {
            budget.trim(severity, "trim", level);
         }

      } catch (Throwable e) {
         ErrorLogger.log(e);
      }

      // Levels 10 and up except 20 record the event whether or not a trim ran; 40 records, 5 does
      // not.
      if (level != 20 && level >= 10) {
         Connection.record(service.connection, "low_mem");
      }
   }
}
