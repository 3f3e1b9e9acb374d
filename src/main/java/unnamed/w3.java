package unnamed;

import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

/** androidx.activity's ActivityResultContract under its obfuscated name: a(intent, code) is parseResult. */
public abstract class w3 extends ActivityResultContract<Object, Object> {
    public abstract Object a(Intent intent, int resultCode);

    @Override
    public final Object parseResult(int resultCode, Intent intent) {
        return a(intent, resultCode);
    }
}
