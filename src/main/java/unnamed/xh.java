package unnamed;

import androidx.activity.Cancellable;

/** androidx.activity's Cancellable under its obfuscated name. */
public interface xh extends Cancellable {
}
