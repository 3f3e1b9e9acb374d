package unnamed;

import java.util.concurrent.Executor;

/** The Executor a window-layout listener is called on, under its obfuscated name. */
public interface y9 extends Executor {
}
