/*
 * Reads one SharedPreferences value for a key as a coroutine body, with kind choosing how the
 * stored value is read. invoke makes a fresh instance bound to the caller's continuation through
 * create and runs it at once with Unit; no branch ever suspends, so the value comes back directly.
 * Each branch fetches preferences through parser.getPreferences(options) and returns null when the
 * key is absent. String-list storage is told apart by a list prefix, with or without a trailing
 * '!'.
 */
package unnamed;

import android.content.SharedPreferences;

import io.flutter.plugins.sharedpreferences.SharedPreferencesPigeonOptions;
import io.flutter.plugins.sharedpreferences.StringListLookupResultType;
import io.flutter.plugins.sharedpreferences.StringListResult;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Suspend lambda performing a single SharedPreferences read for {@code key}. {@code kind} selects the
 * result: a boolean, a double, a long, a string list, a string, or a {@link StringListResult}; null
 * when the key is absent.
 */
public final class SharedPrefsReadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Values 0 to 4 each pick their own branch, and any other value behaves as 5.
     */
    public final int kind;
    public final PreferencesStore parser;
    public final SharedPreferencesPigeonOptions options;
    public final String key;

    public SharedPrefsReadCoroutine(PreferencesStore preferencesStore, SharedPreferencesPigeonOptions sharedPreferencesPigeonOptions, String key, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.parser = preferencesStore;
        this.options = sharedPreferencesPigeonOptions;
        this.key = key;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        // All branches are identical: the kind survives through create, so the switch does not
        // change behavior.
        switch (this.kind) {
            case 0:
                return ((SharedPrefsReadCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((SharedPrefsReadCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((SharedPrefsReadCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 3:
                return ((SharedPrefsReadCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 4:
                return ((SharedPrefsReadCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((SharedPrefsReadCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Copies keep parser, options and key, but an unknown kind is stored as 5. For example,
        // kind 9 yields a copy of kind 5, which takes the same default branch.
        switch (this.kind) {
            case 0:
                return new SharedPrefsReadCoroutine(this.parser, this.options, this.key, continuation, 0);
            case 1:
                return new SharedPrefsReadCoroutine(this.parser, this.options, this.key, continuation, 1);
            case 2:
                return new SharedPrefsReadCoroutine(this.parser, this.options, this.key, continuation, 2);
            case 3:
                return new SharedPrefsReadCoroutine(this.parser, this.options, this.key, continuation, 3);
            case 4:
                return new SharedPrefsReadCoroutine(this.parser, this.options, this.key, continuation, 4);
            default:
                return new SharedPrefsReadCoroutine(this.parser, this.options, this.key, continuation, 5);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.kind) {
            case 0:
                // The suspended marker is fetched but unused, since nothing here suspends;
                // throwOnFailure rethrows if the coroutine was resumed with a failure.
                IntrinsicsKt.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(obj);
                SharedPreferences sharedPreferencesForOptions = this.parser.getPreferences(this.options);
                String str = this.key;
                if (sharedPreferencesForOptions.contains(str)) {
                    // The default true is never used because presence was already checked. A
                    // non-boolean value under this key makes getBoolean throw ClassCastException.
                    return Boolean.valueOf(sharedPreferencesForOptions.getBoolean(str, true));
                }
                return null;
            case 1:
                IntrinsicsKt.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(obj);
                SharedPreferences sharedPreferencesForOptions2 = this.parser.getPreferences(this.options);
                String str2 = this.key;
                if (!sharedPreferencesForOptions2.contains(str2)) {
                    return null;
                }
                // Doubles are stored as strings. The string and parser.listEncoder go to decode; a
                // non-Double result fails the cast with ClassCastException, while null passes
                // through.
                Object decode = SharedPreferencesPigeonEncrypter.decode(sharedPreferencesForOptions2.getString(str2, ""), this.parser.listEncoder);
                return (Double) decode;
            case 2:
                IntrinsicsKt.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(obj);
                SharedPreferences sharedPreferencesForOptions3 = this.parser.getPreferences(this.options);
                String str3 = this.key;
                if (!sharedPreferencesForOptions3.contains(str3)) {
                    return null;
                }
                long j;
                try {
                    // Falls back to getInt when the value was stored as an int. For example, a
                    // stored int 42 makes getLong throw, getInt returns 42, and the result is Long
                    // 42. Any other stored type throws again from getInt.
                    j = sharedPreferencesForOptions3.getLong(str3, 0L);
                } catch (ClassCastException unused) {
                    j = sharedPreferencesForOptions3.getInt(str3, 0);
                }
                return new Long(j);
            case 3:
                IntrinsicsKt.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(obj);
                SharedPreferences sharedPreferencesForOptions4 = this.parser.getPreferences(this.options);
                String str4 = this.key;
                if (!sharedPreferencesForOptions4.contains(str4)) {
                    return null;
                }
                String encodedList = sharedPreferencesForOptions4.getString(str4, "");
                // Only the bare-prefix form is decoded here. The form with '!' after the prefix is
                // left to the default branch's JSON case, and any other string gives null.
                if (StringPrefixUtils.hasPrefix(encodedList, "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu", false) && !StringPrefixUtils.hasPrefix(encodedList, "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu!", false)) {
                    Object decode2 = SharedPreferencesPigeonEncrypter.decode(sharedPreferencesForOptions4.getString(str4, ""), this.parser.listEncoder);
                    List list = (List) decode2;
                    // A null decode result is returned as null, the same as an absent key.
                    if (list == null) {
                        return null;
                    }
                    ArrayList arrayList = new ArrayList();
                    // Non-string and null elements are dropped, so a decoded list of "a", 3, "b"
                    // returns ["a", "b"].
                    for (Object element : list) {
                        if (element instanceof String) {
                            arrayList.add(element);
                        }
                    }
                    return arrayList;
                }
                return null;
            case 4:
                IntrinsicsKt.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(obj);
                SharedPreferences sharedPreferencesForOptions5 = this.parser.getPreferences(this.options);
                String str5 = this.key;
                if (!sharedPreferencesForOptions5.contains(str5)) {
                    return null;
                }
                // The empty default is never used, given the presence check; a non-string stored
                // value throws ClassCastException.
                return sharedPreferencesForOptions5.getString(str5, "");
            default:
                IntrinsicsKt.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(obj);
                SharedPreferences sharedPreferencesForOptions6 = this.parser.getPreferences(this.options);
                String str6 = this.key;
                if (!sharedPreferencesForOptions6.contains(str6)) {
                    return null;
                }
                String storedValue = sharedPreferencesForOptions6.getString(str6, "");
                // The '!' form is tested first because it also starts with the bare prefix; in the
                // other order, every JSON value would be classed as platform-encoded. Only the
                // JSON case carries the full stored string, prefix included.
                if (StringPrefixUtils.hasPrefix(storedValue, "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu!", false)) {
                    return new StringListResult(storedValue, StringListLookupResultType.JSON_ENCODED);
                }
                if (StringPrefixUtils.hasPrefix(storedValue, "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu", false)) {
                    return new StringListResult(null, StringListLookupResultType.PLATFORM_ENCODED);
                }
                // A present string without either prefix is reported, not decoded.
                return new StringListResult(null, StringListLookupResultType.UNEXPECTED_STRING);
        }
    }
}
