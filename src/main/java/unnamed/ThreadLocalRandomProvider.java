/*
 * Supplies the calling thread's own ThreadLocalRandom, so threads never share one generator.
 */
package unnamed;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomProvider extends PlatformRandom {
    @Override
    public final Random getRandom() {
        Random current = ThreadLocalRandom.current();
        current.getClass();
        return current;
    }
}
