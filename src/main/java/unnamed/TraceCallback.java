/*
 * Adapts three-argument callbacks into trace output, with the branch fixed by the kind given at
 * construction. Kind 0 emits an unauthorized event through the container's plugin, while the other
 * branches write to the container's trace log through tryRecord. Kind 3 and the default branch
 * read tries, status and why from the field map, thin out retry entries, and rename the outcome
 * code before recording a record event. Every branch returns Unit.INSTANCE.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class TraceCallback
        implements Function3 {
    /**
     * Selects the branch in invoke: 0, 1, 2, 3, or any other value for the fullest record form.
     */
    public final int kind;
    /**
     * Source of both outputs: its plugin for kind 0 and its traceLog for the other kinds.
     */
    public final AppContainer container;

    public TraceCallback(AppContainer container, int kind) {
        this.kind = kind;
        this.container = container;
    }

    @Override
    public Object invoke(Object first, Object second, Object third) {
        switch (this.kind) {
            // Arguments are tag, reason and location strings; each getClass call throws on null
            // before anything is emitted.
            case 0: {
                AppContainer container = this.container;
                String tag = (String) first;
                String why = (String) second;
                String at = (String) third;
                tag.getClass();
                why.getClass();
                at.getClass();
                UsuEnginePlugin plugin = container.plugin;
                // Without a plugin the event is dropped and nothing else happens.
                if (plugin != null) {
                    plugin.emit("unauthorized", MapBuilder.of(
                            new QueryParam("tag", tag), new QueryParam("why", why), new QueryParam("at", at)));
                }
                return Unit.INSTANCE;
            }
            // Passes the caller's kind, event name and field map to the log unchanged.
            case 1: {
                AppContainer container = this.container;
                String kind = (String) first;
                String event = (String) second;
                Map fields = (Map) third;
                kind.getClass();
                event.getClass();
                fields.getClass();
                TraceLog traceLog = container.traceLog;
                List entries = TraceLog.ENTRIES;
                traceLog.tryRecord(kind, event, fields, 0L);
                return Unit.INSTANCE;
            }
            case 2: {
                AppContainer container = this.container;
                String kind = (String) first;
                String code = (String) second;
                Map fields = (Map) third;
                kind.getClass();
                code.getClass();
                fields.getClass();
                // An empty kind records nothing; the second argument travels as the code field of
                // a grant_done event.
                if (kind.length() > 0) {
                    TraceLog traceLog = container.traceLog;
                    // An empty map becomes an immutable one-entry map. Otherwise the map is copied
                    // into a LinkedHashMap, so the caller's map is left unchanged and its key
                    // order kept, and any existing code entry is overwritten.
                    if (fields.isEmpty()) {
                        fields = Collections.singletonMap("code", code);
                        fields.getClass();
                    } else {
                        LinkedHashMap linkedHashMap = new LinkedHashMap(fields);
                        fields = linkedHashMap;
                        linkedHashMap.put("code", code);
                    }
                    List entries = TraceLog.ENTRIES;
                    traceLog.tryRecord(kind, "grant_done", fields, 0L);
                }
                return Unit.INSTANCE;
            }
            case 3: {
                AppContainer container = this.container;
                String kind = (String) first;
                String code = (String) second;
                Map fields = (Map) third;
                kind.getClass();
                code.getClass();
                fields.getClass();
                // Missing or non-Integer tries count as 0. An empty kind records nothing. Retries
                // are then thinned: tries 7 gives 7 % 10 = 7 and is skipped, while 20 gives 0 and
                // is recorded. Codes other than retry pass regardless of tries.
                Object triesValue = fields.get("tries");
                Integer triesBoxed;
                if (triesValue instanceof Integer) {
                    triesBoxed = (Integer) triesValue;
                } else {
                    triesBoxed = null;
                }
                int tries = triesBoxed != null ? triesBoxed : 0;
                // retries are recorded for the first five attempts and then every tenth one
                if (kind.length() > 0 && (!code.equals("retry") || tries <= 5 || tries % 10 == 0)) {
                    TraceLog traceLog = container.traceLog;
                    // ok is true only for the code ok; n carries the tries value after the 0
                    // default.
                    Boolean ok = code.equals("ok");
                    Integer n = tries;
                    Object statusValue = fields.get("status");
                    Integer status;
                    if (statusValue instanceof Integer) {
                        status = (Integer) statusValue;
                    } else {
                        status = null;
                    }
                    // Status values that are not positive Integers are written as null.
                    if (status != null && status <= 0) {
                        status = null;
                    }
                    Object whyValue = fields.get("why");
                    String reason;
                    if (whyValue instanceof String) {
                        reason = (String) whyValue;
                    } else {
                        reason = null;
                    }
                    // A reason is kept only for lost or retry codes and only when non-empty.
                    String why = reason != null && (code.equals("lost") || code.equals("retry")) && reason.length() > 0 ? reason : null;
                    String mappedCode;
                    // Renames the outcome: failed to rejected, ok to late, retry to wait, and
                    // every other code, lost included, to lost.
                    switch (code) {
                        case "failed":
                            mappedCode = "rejected";
                            break;
                        case "ok":
                            mappedCode = "late";
                            break;
                        case "retry":
                            mappedCode = "wait";
                            break;
                        default:
                            mappedCode = "lost";
                            break;
                    }
                    List entries = TraceLog.ENTRIES;
                    // The record kind is fixed to report here, unlike the default branch, which
                    // copies it from the fields.
                    traceLog.tryRecord(kind, "record", MapBuilder.of(
                            new QueryParam("ok", ok), new QueryParam("kind", "report"), new QueryParam("n", n), new QueryParam("status", status), new QueryParam("why", why), new QueryParam("code", mappedCode)), 0L);
                }
                return Unit.INSTANCE;
            }
            // Same filtering and renaming as kind 3, with the record kind, queued and late_ms
            // taken from the field map.
            default: {
                AppContainer container = this.container;
                String kind = (String) first;
                String code = (String) second;
                Map fields = (Map) third;
                kind.getClass();
                code.getClass();
                fields.getClass();
                Object triesValue = fields.get("tries");
                Integer triesBoxed;
                if (triesValue instanceof Integer) {
                    triesBoxed = (Integer) triesValue;
                } else {
                    triesBoxed = null;
                }
                int tries = triesBoxed != null ? triesBoxed : 0;
                // retries are recorded for the first five attempts and then every tenth one
                if (kind.length() > 0 && (!code.equals("retry") || tries <= 5 || tries % 10 == 0)) {
                    TraceLog traceLog = container.traceLog;
                    Boolean ok = code.equals("ok");
                    Object recordKind = fields.get("kind");
                    Integer n = tries;
                    // queued is passed through as stored, with no type check.
                    Object queued = fields.get("queued");
                    Object statusValue = fields.get("status");
                    Integer status;
                    if (statusValue instanceof Integer) {
                        status = (Integer) statusValue;
                    } else {
                        status = null;
                    }
                    if (status != null && status <= 0) {
                        status = null;
                    }
                    // late_ms is kept only as a positive Long; an Integer value, or a value of 0
                    // or below, becomes null.
                    Object lateValue = fields.get("late_ms");
                    Long lateMs;
                    if (lateValue instanceof Long) {
                        lateMs = (Long) lateValue;
                    } else {
                        lateMs = null;
                    }
                    if (lateMs != null && lateMs <= 0L) {
                        lateMs = null;
                    }
                    Object whyValue = fields.get("why");
                    String reason;
                    if (whyValue instanceof String) {
                        reason = (String) whyValue;
                    } else {
                        reason = null;
                    }
                    String why = reason != null && (code.equals("lost") || code.equals("retry")) && reason.length() > 0 ? reason : null;
                    String mappedCode;
                    switch (code) {
                        case "failed":
                            mappedCode = "rejected";
                            break;
                        case "ok":
                            mappedCode = "late";
                            break;
                        case "retry":
                            mappedCode = "wait";
                            break;
                        default:
                            mappedCode = "lost";
                            break;
                    }
                    List entries = TraceLog.ENTRIES;
                    // The record kind, queued, status, late_ms and why entries may each be null
                    // here.
                    traceLog.tryRecord(kind, "record", MapBuilder.of(
                            new QueryParam("ok", ok), new QueryParam("kind", recordKind), new QueryParam("n", n), new QueryParam("queued", queued), new QueryParam("status", status), new QueryParam("late_ms", lateMs), new QueryParam("why", why), new QueryParam("code", mappedCode)), 0L);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
