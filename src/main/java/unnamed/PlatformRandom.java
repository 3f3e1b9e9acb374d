/*
 * Subclasses supply the java.util.Random; every Kotlin Random call on this object then draws from
 * it through getImpl.
 */
package unnamed;

import java.util.Random;
import kotlin.random.AbstractPlatformRandom;

/**
 * kotlin's AbstractPlatformRandom under the name the files give it; its impl is getRandom here.
 */
public abstract class PlatformRandom extends AbstractPlatformRandom {
    public abstract Random getRandom();

    @Override
    public final Random getImpl() {
        return getRandom();
    }
}
