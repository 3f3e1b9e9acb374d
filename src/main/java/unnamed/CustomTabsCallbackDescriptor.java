package unnamed;

import android.os.IInterface;

/**
 * An interface of the callback from the custom tabs service.
 */
public interface CustomTabsCallbackDescriptor extends IInterface {
    /**
     * Built at runtime by turning '$' into '.'. It must equal the descriptor used by the binder on
     * the other side.
     */
    String DESCRIPTOR = "android$support$customtabs$ICustomTabsCallback".replace('$', '.');
}
