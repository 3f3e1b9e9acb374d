/*
 * Converts ApplicationExitInfo records into ExitReasonInfo values and picks a process's newest
 * record from a list. It also extracts the main thread's state and top stack frames from an ANR
 * trace into a small ordered map. All methods are static and keep no state.
 */
package unnamed;

import android.app.ApplicationExitInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Turns the system's exit records into ExitReasonInfo and reads the main thread out of ANR traces. */
public final class ExitInfoMapper {
    /** Stack lines of the main thread kept from a trace; the top frames say where it was stuck. */
    private static final int MAX_FRAMES = 8;

    private ExitInfoMapper() {
    }

    public static ExitReasonInfo toInfo(ApplicationExitInfo info) {
        String processName = info.getProcessName();
        // A null process name becomes "", so find can call equals on it safely. traceDetails
        // always starts as null here.
        return new ExitReasonInfo(info.getReason(), info.getStatus(), info.getTimestamp(), processName != null ? processName : "", null);
    }

    /** The newest record of the process, or null. The system lists records newest first. */
    public static ExitReasonInfo find(String processName, List<ExitReasonInfo> infos) {
        for (ExitReasonInfo info : infos) {
            // The first match wins. It is the newest record only if the list keeps the system's
            // newest-first order.
            if (info.processName.equals(processName)) {
                return info;
            }
        }
        return null;
    }

    /**
     * From an ANR trace dump: "subject" (the system's "Subject:" line), "mainState" (the main
     * thread's state, such as Blocked) and "mainStack" (its top frames, one a line). Keys that are
     * not found are left out, so an empty trace gives an empty map.
     */
    public static Map<String, String> parseTrace(String trace) {
        Map<String, String> details = new LinkedHashMap<>();
        StringBuilder stack = new StringBuilder();
        int frames = 0;
        boolean inMain = false;
        // Lines split at "\n"; trim also removes a trailing "\r".
        for (String raw : trace.split("\n")) {
            String line = raw.trim();
            // Only the first Subject line is kept; later ones are ignored.
            if (line.startsWith("Subject: ") && !details.containsKey("subject")) {
                details.put("subject", line.substring("Subject: ".length()));
            } else if (line.startsWith("\"main\" ")) {
                inMain = true;
                // Takes the last word of the header, so "\"main\" prio=5 tid=1 Blocked" gives
                // "Blocked".
                details.put("mainState", line.substring(line.lastIndexOf(' ') + 1));
            } else if (inMain) {
                // The main thread's block ends at the first blank line.
                if (line.isEmpty()) {
                    // This break ends the whole loop, so nothing after the main thread's block is
                    // read, not even a later Subject line.
                    break;
                }
                // Other lines inside the block are skipped without ending it. Frames beyond
                // MAX_FRAMES are dropped.
                if ((line.startsWith("at ") || line.startsWith("- ") || line.startsWith("native: ")) && frames < MAX_FRAMES) {
                    stack.append(frames == 0 ? "" : "\n").append(line);
                    frames++;
                }
            }
        }
        if (frames > 0) {
            details.put("mainStack", stack.toString());
        }
        return details;
    }
}
