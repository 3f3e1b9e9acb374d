/*
 * A one-method contract: implementers describe themselves as a Bundle of extras.
 */
package unnamed;

import android.os.Bundle;

/** A display mode that describes itself as extras (androidx.browser's trusted display mode). */
public interface DefaultBehavior {
    Bundle getExtras();
}
