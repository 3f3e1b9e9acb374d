// Stands in for the shared_preferences Flutter plugin's DataStore backend (SharedPreferencesPlugin;
// not served here): values live in the served androidx.datastore preferences file of
// StoreProvider. Its suspend functions are written as the app's fragments call them, the
// continuation last, and resume through the app's own frames (SetBoolContinuation,
// GetKeysContinuation, SharedPrefsGetDoubleContinuation); reads go through PageLoadTask.
package unnamed;

import android.content.Context;

import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApiRegistrar;
import io.flutter.plugins.sharedpreferences.SharedPreferencesPigeonOptions;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

public final class SettingsRepository extends SharedPreferencesAsyncApiRegistrar {
    public final Context context;
    /** Encodes string lists as the plugin stores them. */
    public final ListEncoder listEncoder = new ListEncoder();

    public SettingsRepository(Context context) {
        this.context = context;
    }

    /** Stores value under key in one DataStore edit. */
    public Object put(String key, Object value, Continuation continuation) {
        Function2<Object, Object, Object> block = (preferences, frame) -> {
            ((TopicSubscriptions) preferences).topics.put(new Topic(key), value);
            return Unit.INSTANCE;
        };
        return StoreProvider.get(context).updateData(new StoreEdit(block, null, 1), continuation);
    }

    /** The continuation is typed Object: Kotlin would read a trailing Continuation as a suspend call. */
    public Object setString(String key, String value, Object continuation) {
        return put(key, value, (Continuation) continuation);
    }

    public Object setBool(String key, boolean value, SharedPreferencesPigeonOptions options, Continuation completion) {
        SetBoolContinuation frame;
        if (completion instanceof SetBoolContinuation && (((SetBoolContinuation) completion).labelBits & Integer.MIN_VALUE) != 0) {
            frame = (SetBoolContinuation) completion;
            frame.labelBits -= Integer.MIN_VALUE;
        } else {
            frame = new SetBoolContinuation(this, completion);
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (frame.labelBits) {
            case 0:
                ResultKt.throwOnFailure(frame.result);
                frame.labelBits = 1;
                if (put(key, value, frame) == suspended) {
                    return suspended;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(frame.result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object getKeys(List allowList, Continuation completion) {
        GetKeysContinuation frame;
        if (completion instanceof GetKeysContinuation && (((GetKeysContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (GetKeysContinuation) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new GetKeysContinuation(this, completion);
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        Object keys;
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(frame.result);
                frame.label = 1;
                keys = new PageLoadTask(this, allowList, 2).invoke(null, frame);
                if (keys == suspended) {
                    return suspended;
                }
                break;
            case 1:
                keys = frame.result;
                ResultKt.throwOnFailure(keys);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return keys;
    }

    /** A value that is not a double fails with ClassCastException, as the plugin's cast does. */
    @Override
    public Object getDouble(String key, SharedPreferencesPigeonOptions options, Continuation completion) {
        SharedPrefsGetDoubleContinuation frame;
        if (completion instanceof SharedPrefsGetDoubleContinuation
                && (((SharedPrefsGetDoubleContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (SharedPrefsGetDoubleContinuation) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new SharedPrefsGetDoubleContinuation(this, completion);
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        Object values;
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(frame.result);
                frame.label = 1;
                // Read with an allow list of the one key, so the frame needs to keep nothing.
                values = new PageLoadTask(this, Collections.singletonList(key), 1).invoke(null, frame);
                if (values == suspended) {
                    return suspended;
                }
                break;
            case 1:
                values = frame.result;
                ResultKt.throwOnFailure(values);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        Map map = (Map) values;
        return map.isEmpty() ? null : (Double) map.values().iterator().next();
    }
}
