package unnamed;

import androidx.core.util.Consumer;

/** androidx.core's Consumer under its obfuscated name. */
public interface ud0 extends Consumer<Object> {
}
