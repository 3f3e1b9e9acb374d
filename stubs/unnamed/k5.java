// Stands in for appcompat's AlertDialog under its obfuscated name (appcompat is not on the class
// path here): the framework's AlertDialog shows the same dialog.
package unnamed;

import android.content.Context;

public class k5 extends android.app.AlertDialog {
    public k5(Context context) {
        super(context);
    }
}
