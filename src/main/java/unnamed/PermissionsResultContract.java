/*
 * Adapts activity results to a shape chosen by kind. Kind 0 turns a permission request result into
 * a map from permission name to a granted flag. Every other kind wraps the raw result code and
 * intent in an ActivityResult. createIntent and parseResult switch on the same kind, so one
 * instance serves one kind of launch.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class PermissionsResultContract extends ActivityResultContract<Object, Object> {
    public final int kind;

    public PermissionsResultContract(int kind) {
        super();
        this.kind = kind;
    }

    // This copy lacks the request half: kind 0 asks for the permissions named, the
    // others start the intent given, as the served contracts do.
    @Override
    public final Intent createIntent(Context context, Object input) {
        return this.kind == 0
                ? new ActivityResultContracts.RequestMultiplePermissions().createIntent(context, (String[]) input)
                : (Intent) input;
    }

    @Override
    public final Object parseResult(int resultCode, Intent intent) {
        switch (this.kind) {
            case 0:
                // Any code but RESULT_OK, a missing intent or a missing array returns an empty map.
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    String[] stringArrayExtra = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
                    int[] intArrayExtra = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
                    if (intArrayExtra != null && stringArrayExtra != null) {
                        ArrayList arrayList = new ArrayList(intArrayExtra.length);
                        for (int grantResult : intArrayExtra) {
                            // Any result but PERMISSION_GRANTED maps to false.
                            arrayList.add(Boolean.valueOf(grantResult == PackageManager.PERMISSION_GRANTED));
                        }
                        // Null names are dropped before pairing, and pairing stops at the shorter
                        // list, so names and results match by position after filtering. Names [a,
                        // b, c] with results [0, -1] give {a=true, b=false}; names [null, b] with
                        // [0, -1] give {b=true}.
                        List permissionsList = ArraysKt.filterNotNull(stringArrayExtra);
                        Iterator vIter = permissionsList.iterator();
                        Iterator aIter = arrayList.iterator();
                        // The capacity is only a size hint: the smaller of the two list sizes.
                        ArrayList arrayList2 = new ArrayList(Math.min(CollectionsKt.collectionSizeOrDefault(permissionsList, 10), CollectionsKt.collectionSizeOrDefault(arrayList, 10)));
                        while (vIter.hasNext() && aIter.hasNext()) {
                            arrayList2.add(new Pair(vIter.next(), aIter.next()));
                        }
                        // toMap keeps the last value for a repeated name.
                        return MapsKt.toMap(arrayList2);
                    }
                }
                return MapsKt.emptyMap();
            // Kind 1 and any other kind give the same result.
            case 1:
                return new ActivityResult(resultCode, intent);
            default:
                return new ActivityResult(resultCode, intent);
        }
    }
}
