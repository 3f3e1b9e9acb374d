package com.garvonex.usu.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.garvonex.usu.MainActivity;

import unnamed.ContextRunner;

/**
 * Forwards {@code usu://open} deep links to MainActivity, then closes itself.
 */
public final class AdReturnActivity extends Activity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Uri data = getIntent() != null ? getIntent().getData() : null;
        // Single-top: do not create a duplicate MainActivity/nav backstack.
        Intent main = new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (data != null && ContextRunner.areEqual(data.getScheme(), "usu") && ContextRunner.areEqual(data.getHost(), "open")) {
            // Pass the deep link on to MainActivity.
            main.setAction(Intent.ACTION_VIEW).setData(data);
        }
        startActivity(main);
        // Finishing right away keeps this forwarding screen out of the back stack.
        finish();
    }
}
